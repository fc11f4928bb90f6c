/*
 * Receives chorus list results for WhoSangAcitivity, but all four DataCallback methods have empty
 * bodies, so updates, errors and completion cause no action here.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class ChorusesLoadCallback implements DataCallback<ArrayList<ChorusEntity>> {
	final WhoSangAcitivity activity;
	ChorusesLoadCallback(WhoSangAcitivity activity) {
		this.activity=activity;
	}

	@Override
	public void onUpdate(ArrayList<ChorusEntity> t) {
	}

	@Override
	public void notifyError(String error, int code) {
	}

	@Override
	public void onSuccess(ArrayList<ChorusEntity> t) {
	}

	@Override
	public void onComplete() {
	}
}
