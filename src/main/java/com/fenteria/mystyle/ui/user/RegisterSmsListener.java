/*
 * When the SMS send posts an update, sets the activity's cnt to 60 and calls its run method. The
 * other callbacks do nothing.
 */
package com.fenteria.mystyle.ui.user;

import android.util.Log;

import com.obtazo.library.callback.DataCallback;

class RegisterSmsListener implements DataCallback<Boolean> {
	final RegisterActivity activity;

	RegisterSmsListener(RegisterActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onSuccess(Boolean result) {
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean updateInfo) {
		Log.d("sendmessage", "短信已经发送");
		this.activity.cnt = 60;
		this.activity.run();
	}

}
