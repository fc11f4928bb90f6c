/*
 * Sets the gift recipient from the first entry of a song list. The entry's player id, nickname and
 * head image are copied into giftView only when its playerId is non-empty and its status is "1",
 * and the group id becomes giftView's other id. Any other first entry, or an empty list, leaves
 * giftView unchanged.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class VodListCallback implements DataCallback {
	final ImGroupGiftSelectActivity activity;
	
	VodListCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	public void handleVodList(ArrayList<VodList> songs) {
		if(songs.size() > 0){
			VodList song = songs.get(0);
			// Only the first song is checked, so later entries are never consulted even when the
			// first one fails the test.
			if(song.playerId != null && song.playerId.length() > 0 && song.status.equals("1")){		
				activity.giftView.setToPlayerId(song.playerId);
				activity.giftView.setOtherId(activity.groupMessage.getGroupId());
				activity.giftView.setNickName(song.nickName);
				activity.giftView.setHeadImgPath(song.headPath);
			}	
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onVodEmpty(ArrayList<VodList> songs) {
	}

	@Override
	public void onSuccess(Object data) {
		onVodEmpty((ArrayList<VodList>) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleVodList((ArrayList<VodList>) data);
	}
}
