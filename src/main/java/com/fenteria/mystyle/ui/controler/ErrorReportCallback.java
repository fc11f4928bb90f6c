/*
 * Callback for the error-report request; only onUpdate reacts.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class ErrorReportCallback implements DataCallback<Boolean> {
	final ErrorReportClickListener listener;

	ErrorReportCallback(ErrorReportClickListener listener) {
        this.listener = listener;
    }
	
	@Override
	public void onSuccess(Boolean result) {
	
	}

	@Override
	public void notifyError(String message, int error) {
	    
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean result) {
		// The thank-you toast appears only when onUpdate receives true; success, error and
		// completion are ignored.
		if (result) {
			ToastUtils.showLong("感谢您的反馈！");
		} 
	}
}
