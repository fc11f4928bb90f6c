/*
 * Receives the result of a request made from BoxGroupStoreActivity. On update it resets the store
 * screen to the not-checked-in state and closes it with RESULT_OK. Success payloads, errors and
 * completion do nothing.
 */
package com.fenteria.mystyle.ui.box;

import android.app.Activity;
import android.view.View;

import com.obtazo.library.callback.DataCallback;

class CheckinDoneCallback implements DataCallback {
	final BoxGroupStoreActivity activity;

	CheckinDoneCallback(BoxGroupStoreActivity activity) {
		this.activity = activity;
	}

	public void onResultIgnored(Boolean result) {
		// hook for possibly non-ignored result
	}

	/**
	 * Runs for any Boolean value, false included. The screen is reset just before finish, and the
	 * caller receives RESULT_OK with no data.
	 */
	public void onCheckinSuccess(Boolean result) {
		activity.checkinStatusText.setText("您还未签到");
		activity.checkoutButton.setText("去签到");
		activity.bulletScreenButton.setVisibility(View.GONE);
		activity.liveModeText.setVisibility(View.GONE);
		activity.qrCodeText.setVisibility(View.GONE);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onSuccess(Object object) {
		onResultIgnored((Boolean) object);
	}

	@Override
	public void notifyError(String error, int status) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object result) {
		onCheckinSuccess((Boolean) result);
	}
}
