/*
 * After the server replies to a member removal, drops that member from the adapter section at
 * currentKey, refreshes the list and removes the member's uid from the group's playeruids. The
 * Boolean result itself is not inspected, and only onUpdate triggers the change.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import java.util.List;
import java.util.Map;

class DeleteMemberCallback implements DataCallback {

	final ImGroupMemberListActivity activity;
	final ImGroupMember member;

	DeleteMemberCallback(ImGroupMemberListActivity activity, ImGroupMember member) {
		this.activity = activity;
		this.member = member;
	}

	/**
	 * Each adapter item is a Map.Entry whose value is one section's member list, so currentKey
	 * must still index the section that holds the member.
	 */
	public void handleDeleteResult(Boolean result) {
		((List) ((Map.Entry) activity.adapter.getItems().get(activity.currentKey)).getValue()).remove(member);
		activity.adapter.notifyDataSetChanged();
		// playeruids is keyed here by member.playerUid, while the adapter list removes the member
		// object itself.
		activity.group.playeruids.remove(member.playerUid);
		ToastUtils.showLong("删除成功");
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onDeleteEmpty(Boolean result) {
	}

	@Override
	public void onSuccess(Object data) {
		onDeleteEmpty((Boolean) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleDeleteResult((Boolean) data);
	}
}
