/*
 * Collects the uids of the loaded group members into the activity's group.playeruids. Nothing
 * happens if the screen is finishing or the list is null or empty.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class GroupMemberListCallback implements DataCallback {
	
	final ImCreateGroupActivity activity;
	
	GroupMemberListCallback(ImCreateGroupActivity activity) {
		this.activity= activity;
	}	

	public void handleMembers(ArrayList<ImGroupMember> members) {
        // The do-while breaks as soon as the iterator runs out, so it visits each member once, in
        // list order, and adds that member's uid.
        if (!activity.isFinishing() && members != null && members.size() > 0)
        {
            Iterator iterator = members.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                ImGroupMember member = (ImGroupMember)iterator.next();
                // This uses member.uid, while DeleteMemberCallback removes by member.playerUid.
                activity.group.playeruids.add(member.uid);
            } while (true);
        }
    }


	@Override
	public void onComplete() {
	}


	@Override
	public void notifyError(String message, int code) {
	}
	
	
	public void onMembersEmpty(ArrayList<ImGroupMember> members) {
	}


	@Override
	public void onSuccess(Object data) {
		onMembersEmpty((ArrayList<ImGroupMember>) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleMembers((ArrayList<ImGroupMember>) data);
	}
}
