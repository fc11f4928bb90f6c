/*
 * Completes a check-in for BoxQRActivity. A true update sets the box result's checkinStatus to 1,
 * relabels the button to enter the group, toasts success and opens the chat.
 */
package com.fenteria.mystyle.ui.box;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class QrCheckinCallback implements DataCallback<Boolean> {
	final BoxQRActivity activity;
	
	QrCheckinCallback(BoxQRActivity activity) {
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
		// False updates do nothing, so the button keeps its check-in label.
		if (result) {
			activity.boxResult.checkinStatus = 1;
			activity.checkinButton.setText("进入群组");
			ToastUtils.showLong("签到成功！");
			activity.openChat();
		}
	}
}
