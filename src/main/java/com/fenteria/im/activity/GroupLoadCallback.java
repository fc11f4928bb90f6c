/*
 * Applies a freshly loaded group to ImCreateGroupActivity while keeping the locally held
 * playeruids and messageflag. It then re-derives the mode, redraws, saves the group unless the
 * mode is other, and loads the members. Both notifyError and onComplete close the screen.
 */
package com.fenteria.im.activity;

import android.content.Intent;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.obtazo.library.callback.DataCallback;

class GroupLoadCallback implements DataCallback {

	final ImCreateGroupActivity activity;
	
	GroupLoadCallback(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	public void handleGroup(ImGroup group) {
		// If the user already belongs to the group and arrived by scan or share, the chat screen
		// opens directly and this screen is finished. The steps below still run afterward.
		if (group.role != GroupRole.other) {
			boolean isShare = activity.getIntent().getBooleanExtra("isShare", false);
			if (activity.getIntent().getBooleanExtra("isScan", false) || isShare) {
				activity.setActive(true);
				Intent intent = new Intent(activity, ImChatActivity.class);
				intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
				if(isShare){
					// A share opens the chat through startActivityInternal, while a scan uses
					// startActivityForResult; both use request code 10000.
					activity.startActivityInternal(intent, 10000, false);
				}else{
					activity.startActivityForResult(intent, 10000);
				}
				activity.finish();
			}
		}
		// The loaded object replaces activity.group, so these two fields are copied over first;
		// otherwise the local member uids and message setting would be lost.
		group.playeruids = activity.group.playeruids;
		group.messageflag = activity.group.messageflag;
		activity.group = group;
		activity.resolveMode();
		activity.refreshView();
		if (activity.mode != CreateGroupMode.other)
			activity.saveGroup();
		activity.loadMemberList();
	}

	@Override
	public void onComplete() {
		activity.setActive(true);
		activity.finish();
	}

	@Override
	public void notifyError(String message, int code) {
		onComplete();
	}

	public void onGroupEmpty(ImGroup group) {
	}

	@Override
	public void onSuccess(Object data) {
		onGroupEmpty((ImGroup) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleGroup((ImGroup) data);
	}
}
