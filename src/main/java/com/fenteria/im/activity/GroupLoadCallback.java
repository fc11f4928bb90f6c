package com.fenteria.im.activity;

import android.content.Intent;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.obtazo.library.callback.DataCallback;

/**
 * Receives the group load for ImCreateGroupActivity. A load error is routed to onComplete, which
 * closes the screen.
 */
class GroupLoadCallback implements DataCallback {

	final ImCreateGroupActivity activity;
	
	GroupLoadCallback(ImCreateGroupActivity creategroupactivity) {
		this.activity = creategroupactivity;
	}

	public void handleGroup(ImGroup imgroup) {
		// Members and creators who arrive through a scan or a share skip this screen and go
		// straight to the group chat.
		if (imgroup.role != GroupRole.other) {
			boolean isShare = activity.getIntent().getBooleanExtra("isShare", false);
			if (activity.getIntent().getBooleanExtra("isScan", false) || isShare) {
				activity.setActive(true);
				Intent intent = new Intent(activity, ImChatActivity.class);
				intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(imgroup));
				if(isShare){
					activity.startActivityInternal(intent, 10000, false);
				}else{
					activity.startActivityForResult(intent, 10000);
				}
				activity.finish();
			}
		}
		imgroup.playeruids = activity.group.playeruids;
		imgroup.messageflag = activity.group.messageflag;
		// The loaded group has already taken over the local member uids and message flag. It must
		// replace activity.group before resolveMode and refreshView run.
		activity.group = imgroup;
		activity.resolveMode();
		activity.refreshView();
		// Only groups whose mode is not other are saved locally.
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
	public void notifyError(String s, int i) {
		onComplete();
	}

	public void onGroupEmpty(ImGroup imgroup) {
	}

	@Override
	public void onSuccess(Object obj) {
		onGroupEmpty((ImGroup) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleGroup((ImGroup) obj);
	}
}
