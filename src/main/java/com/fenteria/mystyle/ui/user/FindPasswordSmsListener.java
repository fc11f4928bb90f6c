/*
 * Callback for the password-recovery SMS request. Only an update acts: it logs that the message
 * was sent and calls the activity's run method.
 */
package com.fenteria.mystyle.ui.user;

import android.util.Log;

import com.obtazo.library.callback.DataCallback;

class FindPasswordSmsListener implements DataCallback<Boolean> {
	final FindPasswordActivity activity;

	FindPasswordSmsListener(FindPasswordActivity act) {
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
		this.activity.run();
	}

}
