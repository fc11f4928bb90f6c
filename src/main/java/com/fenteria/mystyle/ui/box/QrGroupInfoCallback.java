/*
 * Fills BoxQRActivity from the group fetched for the scan. It builds the chat item, shows the
 * group's name and description, and opens the chat when created with refresh true.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.obtazo.library.callback.DataCallback;

class QrGroupInfoCallback implements DataCallback<ImGroup> {
	final BoxQRActivity activity;
	final boolean refresh;
	
	QrGroupInfoCallback(BoxQRActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(ImGroup object) {
		
	}

	@Override
	public void notifyError(String error, int status) {
		// nothing
	}

	@Override
	public void onComplete() {
		// nothing
	}

	@Override
	public void onUpdate(ImGroup result) {
		// A null group leaves the screen and chatItem unchanged, and openChat is not called.
		if (result != null) {
			activity.chatItem = ChatMessageHelper2.createGroupMessage(result);
			activity.statusText.setText(result.name);
			activity.hintText.setText(result.desc);
			if (refresh) activity.openChat();
		}
	}
}
