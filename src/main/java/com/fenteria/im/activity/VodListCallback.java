package com.fenteria.im.activity;

import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class VodListCallback implements DataCallback {
	final ImGroupGiftSelectActivity activity;
	
	VodListCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		activity = imgroupgiftselectactivity;
	}

	/**
	 * Only the first entry is used. An empty list changes nothing.
	 */
	public void handleVodList(ArrayList<VodList> arraylist) {
		if(arraylist.size() > 0){
			VodList vodlist = arraylist.get(0);
			// The gift target is set only when playerId is non-empty and status is "1". Otherwise
			// giftView keeps its earlier target.
			if(vodlist.playerId != null && vodlist.playerId.length() > 0 && vodlist.status.equals("1")){		
				activity.giftView.setToPlayerId(vodlist.playerId);
				activity.giftView.setOtherId(activity.groupMessage.getGroupId());
				activity.giftView.setNickName(vodlist.nickName);
				activity.giftView.setHeadImgPath(vodlist.headPath);
			}	
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onVodEmpty(ArrayList<VodList> arraylist) {
	}

	@Override
	public void onSuccess(Object obj) {
		onVodEmpty((ArrayList<VodList>) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleVodList((ArrayList<VodList>) obj);
	}
}
