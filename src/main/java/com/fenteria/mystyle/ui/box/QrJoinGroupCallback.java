/*
 * On a true result from joining a group in BoxQRActivity, toasts success, shows the check-in
 * dialog and opens the chat. A false result, errors and completion do nothing.
 */
package com.fenteria.mystyle.ui.box;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class QrJoinGroupCallback implements DataCallback<Boolean> {
	final BoxQRActivity activity;
	
	QrJoinGroupCallback(BoxQRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Boolean result) {
		
	}

	@Override
	public void notifyError(String msg, int status) {
		
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Boolean result) {
		if (result) {
			ToastUtils.showLong("加入群成功！");
			activity.showCheckinDialog();
			activity.openChat();
		}
	}
}
