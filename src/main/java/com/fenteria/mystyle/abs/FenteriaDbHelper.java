/*
 * Database helper for AbsDBModel types that passes the optional byUser value to AbsDbHelper
 * unchanged.
 */
package com.fenteria.mystyle.abs;

import com.obtazo.library.abs.AbsDBModel;
import com.obtazo.library.abs.AbsDbHelper;

public abstract class FenteriaDbHelper<T extends AbsDBModel> extends
		AbsDbHelper<T> {

	public FenteriaDbHelper() {
		super();
	}

	public FenteriaDbHelper(String byUser) {
		super(byUser);
	}
}
