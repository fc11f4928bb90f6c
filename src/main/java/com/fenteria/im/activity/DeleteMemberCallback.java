package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import java.util.List;
import java.util.Map;

class DeleteMemberCallback implements DataCallback {

	final ImGroupMemberListActivity activity;
	final ImGroupMember member;

	DeleteMemberCallback(ImGroupMemberListActivity imgroupmemberlistactivity, ImGroupMember imgroupmember) {
		this.activity = imgroupmemberlistactivity;
		this.member = imgroupmember;
	}

	/**
	 * currentKey must still select the section the member was removed from. The member's playerUid
	 * is then dropped from group.playeruids.
	 */
	public void handleDeleteResult(Boolean boo) {
		((List) ((Map.Entry) activity.adapter.getItems().get(activity.currentKey)).getValue()).remove(member);
		// The adapter is refreshed right after its backing list changes.
		activity.adapter.notifyDataSetChanged();
		activity.group.playeruids.remove(member.playerUid);
		ToastUtils.showLong("删除成功");
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onDeleteEmpty(Boolean boo) {
	}

	@Override
	public void onSuccess(Object obj) {
		onDeleteEmpty((Boolean) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleDeleteResult((Boolean) obj);
	}
}
