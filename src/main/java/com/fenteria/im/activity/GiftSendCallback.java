/*
 * Completes a gift send. Once the server returns a result, it builds a Player for the recipient
 * from giftView and sends a gift message through MessageSender. It then closes the gift screen
 * with RESULT_OK and the isFreeEntity and result extras. Error messages are shown as a toast.
 */
package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class GiftSendCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;

	GiftSendCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	public void handleGiftSent(Integer result) {
		// A reply that arrives while the screen is already finishing sends no message and sets no
		// result.
		if (!activity.isFinishing()) {
			Player player = new Player();
			player.uid = activity.giftView.getToPlayerId();
			player.nickName = activity.giftView.getNickName();
			player.headImgPath = activity.giftView.getHeadImgPath();

			// The gift name comes from MApplication.loadFreeGift and the count is fixed at "1".
			// The sender's uid, nickname and head image come from the logged-in user in AppConfig.
			MessageSender.sendGift(activity.giftView.getSendType(), activity.giftView.getOtherId(),
					MApplication.loadFreeGift().getShortName(), "1",
					AppConfig.getUserInfo().uid, AppConfig.getUserInfo().nickName,
					AppConfig.getUserInfo().headImgPath, activity.giftView.getPropertyName(), player);

			Intent data = new Intent();
			data.putExtra("isFreeEntity", true);
			data.putExtra("result", result.intValue());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
		// An error text containing 赞不足 resets AppConfig.freeKissCount to 0 before the message
		// is shown.
		if(message.contains("赞不足"))
			AppConfig.freeKissCount = 0;
		ToastUtils.show2(message);
	}

	public void onGiftSentEmpty(Integer result) {
	}

	@Override
	public void onSuccess(Object data) {
		onGiftSentEmpty((Integer) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleGiftSent((Integer) data);
	}
}
