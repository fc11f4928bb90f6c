/*
 * Handles the reply to a follow request for the chat partner; all the work happens in onUpdate,
 * while the other callbacks do nothing.
 */
package com.fenteria.im.activity;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class FollowUserCallback implements DataCallback<Integer> {

	final ImChatActivity activity;
	
	FollowUserCallback(ImChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Integer result) {
	}

	@Override
	public void notifyError(String error, int errorCode) {
	}

	@Override
	public void onUpdate(Integer result) {
		ToastUtils.showLong("关注成功");
		// currentUser is dereferenced without a null check.
		MessageSender.notifyFocus(
				activity.currentUser.uid, activity.currentUser.nickName, 
				activity.currentUser.headImgPath, activity.chatPlayer);
		// The flag is set before saving, so the stored player record already marks the partner as
		// followed; the DAO is opened for the current uid and closed right after.
		activity.chatPlayer.isFollow = true;
		PlayerDao dao = new PlayerDao(activity.currentUser.uid);
		dao.savePlayer(activity.chatPlayer, false);
		dao.close();
		activity.resultValue = result;
	}

	@Override
	public void onComplete() {
	}

}
