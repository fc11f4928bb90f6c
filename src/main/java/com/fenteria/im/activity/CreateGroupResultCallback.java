/*
 * Handles the server's reply to creating a group. onUpdate copies the returned uid, head and guid
 * into the activity's group, sets the member count and the creator role, saves the group and
 * closes the screen. onSuccess only reaches the empty onCreateEmpty, and errors are ignored.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.GroupRole;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class CreateGroupResultCallback implements DataCallback {

	final ImCreateGroupActivity activity;

	CreateGroupResultCallback(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	public void handleCreateResult(AddGroupInfoResult result) {
		ToastUtils.showLong("创建成功");
		activity.group.uid = result.uid;
		activity.group.head = result.groupHead;
		activity.group.guid = result.guid;
		// The count comes from the locally held playeruids list, not from the server reply.
		activity.group.numMember = activity.group.playeruids.size();
		activity.group.role = GroupRole.creater;
		// saveGroup runs only after every field is filled, so the stored copy carries the new ids
		// and role.
		activity.saveGroup();
		activity.finish();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onCreateEmpty(AddGroupInfoResult result) {
	}

	@Override
	public void onSuccess(Object data) {
		onCreateEmpty((AddGroupInfoResult) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleCreateResult((AddGroupInfoResult) data);
	}
}
