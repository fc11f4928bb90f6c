package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class InviteMemberCallback implements DataCallback {

	final ImGroupMemberListActivity activity;

	InviteMemberCallback(ImGroupMemberListActivity imgroupmemberlistactivity) {
		this.activity = imgroupmemberlistactivity;
	}

	/**
	 * The Boolean is not checked. Any delivered result shows the success toast and reloads the
	 * member list.
	 */
	public void handleInviteResult(Boolean boo) {
		ToastUtils.showLong("邀请成功");
		activity.refreshMembers();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onInviteEmpty(Boolean boo) {
	}

	@Override
	public void onSuccess(Object obj) {
		onInviteEmpty((Boolean) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleInviteResult((Boolean) obj);
	}
}
