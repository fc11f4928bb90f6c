/*
 * Handles the result of the request that sendGift starts. On success it updates the free-kiss
 * count in AppConfig, adds a kiss to balanceHandler and schedules its message 3, then pushes a
 * gift message for the target player through MessageSender. An error whose text contains the
 * not-enough-likes phrase resets the count to zero.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class GiftSendCallback implements DataCallback<Integer> {
	final CommodityController controller;

	GiftSendCallback(CommodityController controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(Integer result) {

	}

	@Override
	public void onUpdate(Integer result) {

		if(!controller.activity.isFinishing()) {
			// When no free kisses were left before this send, the nickname is queued here instead
			// of in sendGift.
			if(AppConfig.freeKissCount <= 0) {
				controller.balanceHandler.queueText((AppConfig.getUserInfo().nickName));
			}
			// The count is decremented, floored at zero, then replaced by the result when the
			// result is positive. For example, 3 with result 0 gives 2; 0 gives −1, then 0; any
			// count with result 5 gives 5.
			AppConfig.freeKissCount--;
			if(AppConfig.freeKissCount < 0) {
				AppConfig.freeKissCount = 0;
			}
			if(result > 0) {
				AppConfig.freeKissCount = result;
			}

			controller.balanceHandler.increaseKissCount(1);
			// At most one message 3 is pending, so quick repeated sends share one 3-second delay.
			if(!controller.balanceHandler.hasMessages(3)) {
				controller.balanceHandler.sendMessageDelayed(controller.balanceHandler.obtainMessage(3), 3000);
			}

			Player p = new Player();
			p.uid = controller.toPlayerId;
			p.nickName = controller.nickName;
			p.headImgPath = controller.headImgPath;
			//进行消息的推送
			MessageSender.sendGift(controller.sendType, controller.otherId, controller.balanceHandler.getCommodity()
				.getUid(), "1", AppConfig.getUserInfo().uid, AppConfig.getUserInfo().nickName, AppConfig
				.getUserInfo().headImgPath, controller.propertyName, p);
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
		if(errorMsg.contains("赞不足")) {
			AppConfig.freeKissCount = 0;
		}
		ToastUtils.show2(errorMsg);
	}
}
