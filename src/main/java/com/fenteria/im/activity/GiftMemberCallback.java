package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class GiftMemberCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	GiftMemberCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		this.activity = imgroupgiftselectactivity;
	}

	/**
	 * With liveId set, the target is the member whose uid matches it, and nothing changes if no
	 * member matches. Without liveId, the first member becomes the target. An empty list leaves
	 * the target unchanged.
	 */
	public void handleMemberList(ArrayList<ImGroupMember> arraylist) {
		if(arraylist.size() > 0){
			if(activity.liveId != null){
    			for(Iterator iterator = arraylist.iterator();iterator.hasNext();){
    				ImGroupMember imgroupmember = (ImGroupMember)iterator.next();
    				if(imgroupmember.uid.equals(activity.liveId)){
    					activity.target = activity.convertMember(imgroupmember);
    					activity.propView.setToCommodityId(activity.target.uid);
    					// Stops at the first matching member.
    					return;
    				}
    			}
    		}else{
    			activity.target = activity.convertMember(arraylist.get(0));
    			activity.propView.setToCommodityId(activity.target.uid);
    		}
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onMemberEmpty(ArrayList<ImGroupMember> arraylist) {
	}

	@Override
	public void onSuccess(Object obj) {
		onMemberEmpty((ArrayList<ImGroupMember>) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleMemberList((ArrayList<ImGroupMember>) obj);
	}
}
