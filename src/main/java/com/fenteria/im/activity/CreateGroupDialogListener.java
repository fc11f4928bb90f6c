/*
 * Dialog button handler that leaves live mode and opens the group creation screen for the current
 * group chat.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenteria.im.model.ImGroup;
import com.fenteria.lib.chat.message.GroupChatMessage;

class CreateGroupDialogListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	final View view;
	
	CreateGroupDialogListener(ImChatActivity activity, View anchorView) {
		this.activity = activity;
		this.view = anchorView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitLiveMode();
		Intent intent = new Intent(activity, ImCreateGroupActivity.class);
		// chatMessage must be a GroupChatMessage here or the cast throws; the anchor view's id is
		// the request code, so the result comes back under that id.
		intent.putExtra("imGroup", new ImGroup(
				(GroupChatMessage) activity.chatMessage));
		activity.startActivityForResult(intent, view.getId());
	}

}
