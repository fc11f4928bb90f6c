/*
 * Picks the gift recipient from a loaded member list. When the activity has a liveId, it picks the
 * member whose uid matches it; otherwise it picks the first member. The chosen member is converted
 * into activity.target, and its uid is passed to propView as the commodity target.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class GiftMemberCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	GiftMemberCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	/**
	 * An empty list changes nothing. With a liveId but no matching member, target keeps its
	 * previous value, and return stops the loop at the first match.
	 */
	public void handleMemberList(ArrayList<ImGroupMember> members) {
		if(members.size() > 0){
			if(activity.liveId != null){
    			for(Iterator iterator = members.iterator();iterator.hasNext();){
    				ImGroupMember member = (ImGroupMember)iterator.next();
    				if(member.uid.equals(activity.liveId)){
    					activity.target = activity.convertMember(member);
    					activity.propView.setToCommodityId(activity.target.uid);
    					return;
    				}
    			}
    		}else{
    			activity.target = activity.convertMember(members.get(0));
    			activity.propView.setToCommodityId(activity.target.uid);
    		}
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onMemberEmpty(ArrayList<ImGroupMember> members) {
	}

	@Override
	public void onSuccess(Object data) {
		onMemberEmpty((ArrayList<ImGroupMember>) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleMemberList((ArrayList<ImGroupMember>) data);
	}
}
