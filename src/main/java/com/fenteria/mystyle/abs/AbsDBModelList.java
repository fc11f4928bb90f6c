package com.fenteria.mystyle.abs;

import com.obtazo.library.abs.AbsDBModel;
import com.obtazo.library.abs.DBModelList;

public abstract class AbsDBModelList<T extends AbsDBModel> extends DBModelList<T> {
	public AbsDBModelList() {
		super();
	}
	
	public AbsDBModelList(String uid) {
		super(uid);
	}
}
