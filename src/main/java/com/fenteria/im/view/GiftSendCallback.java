/*
 * Reacts to a successful gift-send request. It reports the parsed gift count and the response to
 * the view's listener, unless the hosting activity is finishing, then shows a success toast. When
 * a commodity is selected, it sends a gift chat message from the current user to a player built
 * from the view's fields. All of its state is read from the view when the callback fires, so those
 * fields must still hold the values the request was made with.
 */
package com.fenteria.im.view;

import android.app.Activity;
import android.widget.Toast;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

/**
 * Only the answer (onUpdate or onSuccess) does any work; error and complete are ignored.
 */
class GiftSendCallback implements DataCallback<String> {

	final ImBottomGiftView giftView;
	
	GiftSendCallback(final ImBottomGiftView giftView) {
		this.giftView = giftView;
	}
	
	@Override
	public void onSuccess(String response) {
		if (null != giftView.sendGiftCompleteListener && !((Activity) giftView.getContext()).isFinishing()) {
			// Integer.parseInt throws NumberFormatException if the count text is not a plain
			// integer, and then the toast and the chat message are skipped too.
			giftView.sendGiftCompleteListener.onGiftSent(Integer.parseInt(giftView.giftNumView.getText().toString()), response);
		}
		Toast.makeText(giftView.getContext(), "送礼成功！", Toast.LENGTH_SHORT).show();
		if (null != giftView.selectedCommodity) {
			Player toPlayer = new Player();
			toPlayer.uid = giftView.toPlayerId;
			toPlayer.nickName = giftView.nickName;
			toPlayer.headImgPath = giftView.headImgPath;
			MessageSender.sendGift(giftView.sendType, giftView.otherId, ((CommodityEntity) giftView.selectedCommodity).getFullName(), giftView.giftNumView.getText().toString(), 
					AppConfig.getUserInfo().uid, AppConfig.getUserInfo().nickName, AppConfig.getUserInfo().headImgPath, giftView.propertyName, toPlayer);
		}
	}

	@Override
	public void onUpdate(String response) {
		// the loader hands the gateway's answer to a sent request here
		onSuccess(response);
	}

	@Override
	public void notifyError(String message, int errorCode) {
		
	}

	@Override
	public void onComplete() {
		
	}

}
