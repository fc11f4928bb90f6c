/*
 * When the register call posts an update, finishes the registration activity, returning the update
 * value under the "result" extra.
 */
package com.fenteria.mystyle.ui.user;

import android.app.Activity;
import android.content.Intent;

import com.obtazo.library.callback.DataCallback;

class RegisterResultListener implements DataCallback<Boolean> {
	final RegisterActivity activity;

	RegisterResultListener(RegisterActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onSuccess(Boolean result) {
		onRegisterDone(result);
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	public void onRegisterDone(Boolean result) {
	}

	@Override
	public void onUpdate(Boolean updateInfo) {
		finishWithResult(updateInfo);
	}

	public void finishWithResult(Boolean updateInfo) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", updateInfo);
        // RESULT_OK is set whatever the value, so callers must read the extra to learn the
        // outcome.
        this.activity.setResult(Activity.RESULT_OK, resultIntent);
        this.activity.finish();
	}
	
}
