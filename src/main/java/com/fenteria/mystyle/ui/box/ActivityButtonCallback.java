/*
 * Re-enables a clickable view once a remote-control request from ImKTVRemoterActivity ends,
 * whether by update, error or completion. The Boolean payload of onSuccess goes to an empty hook.
 */
package com.fenteria.mystyle.ui.box;

import android.view.View;

import com.obtazo.library.callback.DataCallback;

class ActivityButtonCallback implements DataCallback {
	final ImKTVRemoterActivity activity;
	/**
	 * May be null, and then no callback touches the screen.
	 */
	final View view;

	ActivityButtonCallback(ImKTVRemoterActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onResultBoolean(Boolean result) {
		// hook for non-ignored result
	}

	@Override
	public void onSuccess(Object object) {
		onResultBoolean((Boolean) object);
	}

	/**
	 * Sets the view clickable for any result value, false included.
	 */
	public void enableView(Boolean result) {
		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	public void notifyError(String error, int status) {
		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	public void onComplete() {
		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	public void onUpdate(Object result) {
		enableView((Boolean) result);
	}
}
