/*
 * Turns the list of groups bound to lives and activities into a map keyed by group ID and gives it
 * to ChatListFragment's adapter. The map is built in handleGroups, which onUpdate calls; onSuccess
 * goes to onGroupsResult.
 */
package com.fenteria.im.chatlist;

import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 直播和活动绑定群组的回调，按群组ID交给列表
 * 
 * 
 */
class GroupMapCallback implements DataCallback {

	final ChatListFragment fragment;

	
	GroupMapCallback(ChatListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		onGroupsResult((ArrayList<LiveAndActivityBindingGroup>) result);
	}

	@Override
	public void notifyError(String msg, int code) {
	}
	
	public void onGroupsResult(ArrayList<LiveAndActivityBindingGroup> result) {
	}

	public void handleGroups(ArrayList<LiveAndActivityBindingGroup> result) {
		// A later group with the same ID replaces an earlier one, so the map holds one entry per
		// ID; result must not be null, and an empty list gives an empty map that is still passed
		// to the adapter.
		Map<String, LiveAndActivityBindingGroup> map = new HashMap<String, LiveAndActivityBindingGroup>();
		for (LiveAndActivityBindingGroup group : result) {
			map.put(group.getGroupId(), group);
		}
		fragment.adapter.setBindingGroupMap(map);
	}
	
	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object result) {
		handleGroups((ArrayList<LiveAndActivityBindingGroup>) result);
	}

}
