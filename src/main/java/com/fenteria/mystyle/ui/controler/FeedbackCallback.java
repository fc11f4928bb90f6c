/*
 * Receives the result of the error-report task. Only onUpdate reacts, showing a long thank-you
 * toast for true; success, error and completion are ignored.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class FeedbackCallback implements DataCallback<Boolean> {
	final ErrorReportClickListener2 owner;
	
	FeedbackCallback(ErrorReportClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Boolean data) {
	}

	@Override
	public void notifyError(String error, int status_code) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean booleanCallback) {
		// The Boolean is unboxed here, so a null update would throw.
		if (booleanCallback) {
			ToastUtils.showLong("感谢您的反馈！");
		}
	}
}
