/*
 * After an invite reply, shows a success toast and reloads the member list through refreshMembers.
 * The Boolean result is not checked, and onSuccess and errors do nothing.
 */
package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class InviteMemberCallback implements DataCallback {

	final ImGroupMemberListActivity activity;

	InviteMemberCallback(ImGroupMemberListActivity activity) {
		this.activity = activity;
	}

	public void handleInviteResult(Boolean result) {
		ToastUtils.showLong("邀请成功");
		activity.refreshMembers();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onInviteEmpty(Boolean result) {
	}

	@Override
	public void onSuccess(Object data) {
		onInviteEmpty((Boolean) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleInviteResult((Boolean) data);
	}
}
