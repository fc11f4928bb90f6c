/*
 * Dialog button handler that calls startLive on the chat activity again, whichever button was
 * pressed.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class ChatRetryDialogListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	
	ChatRetryDialogListener(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startLive();
	}

}
