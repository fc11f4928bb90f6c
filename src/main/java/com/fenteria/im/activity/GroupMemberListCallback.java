package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class GroupMemberListCallback implements DataCallback {
	
	final ImCreateGroupActivity activity;
	
	GroupMemberListCallback(ImCreateGroupActivity creategroupactivity) {
		this.activity= creategroupactivity;
	}	

	/**
	 * Appends each loaded member's uid to activity.group.playeruids. Nothing happens if the
	 * activity is finishing or the list is null or empty.
	 */
	public void handleMembers(ArrayList<ImGroupMember> arraylist) {
        if (!activity.isFinishing() && arraylist != null && arraylist.size() > 0)
        {
            Iterator iterator = arraylist.iterator();
            // This loop visits each element once, like a for-each loop.
            do
            {
                if (!iterator.hasNext())
                    break;
                ImGroupMember groupmember = (ImGroupMember)iterator.next();
                activity.group.playeruids.add(groupmember.uid);
            } while (true);
        }
    }


	@Override
	public void onComplete() {
	}


	@Override
	public void notifyError(String s, int i) {
	}
	
	
	public void onMembersEmpty(ArrayList<ImGroupMember> arraylist) {
	}


	@Override
	public void onSuccess(Object obj) {
		onMembersEmpty((ArrayList<ImGroupMember>) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleMembers((ArrayList<ImGroupMember>) obj);
	}
}
