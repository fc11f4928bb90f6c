/*
 * Makes a store-screen view clickable again once its request on BoxGroupStoreActivity ends by
 * update, error or completion. The onSuccess Boolean goes to an empty hook.
 */
package com.fenteria.mystyle.ui.box;

import android.view.View;

import com.obtazo.library.callback.DataCallback;

class StoreButtonCallback implements DataCallback {
	final BoxGroupStoreActivity activity;
	/**
	 * May be null, and then no callback touches any view.
	 */
	final View view;

	StoreButtonCallback(BoxGroupStoreActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onResultIgnored(Boolean result) {
		// hook for non-ignored result
	}

	@Override
	public void onSuccess(Object object) {
		onResultIgnored((Boolean) object);
	}

	/**
	 * Re-enables the view for any result value, false included.
	 */
	public void enableView(Boolean result) {
		if (this.view != null) {
			this.view.setClickable(true);
		}
	}

	@Override
	public void notifyError(String error, int status) {
		if (this.view != null) {
			this.view.setClickable(true);
		}
	}

	@Override
	public void onComplete() {
		if (this.view != null) {
			this.view.setClickable(true);
		}
	}

	@Override
	public void onUpdate(Object result) {
		enableView((Boolean) result);
	}
}
