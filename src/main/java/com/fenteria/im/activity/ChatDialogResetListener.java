/*
 * Dialog button handler that leaves live mode and then refreshes the live state, so the refresh
 * sees the exited state.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class ChatDialogResetListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	
	ChatDialogResetListener(ImChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitLiveMode();
		activity.refreshLiveState();
	}

}
