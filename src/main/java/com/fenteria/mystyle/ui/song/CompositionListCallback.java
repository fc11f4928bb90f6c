/*
 * Data callback for composition lists loaded for WhoSangAcitivity that only logs. Errors are
 * logged under the "dana" tag and completion logs "cancel", while success and update results are
 * ignored.
 */
package com.fenteria.mystyle.ui.song;

import android.util.Log;

import com.fenteria.mystyle.model.CompositionList;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class CompositionListCallback implements DataCallback<ArrayList<CompositionList>>{

	private final WhoSangAcitivity activity;

	CompositionListCallback(WhoSangAcitivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void notifyError(String error, int errorType) {
		Log.e("dana", error);
	}

	@Override
	public void onSuccess(ArrayList<CompositionList> object) {
		
	}

	@Override
	public void onComplete() {
		Log.e("dana", "cancel");
	}

	@Override
	public void onUpdate(ArrayList<CompositionList> object) {
		
	}

}
