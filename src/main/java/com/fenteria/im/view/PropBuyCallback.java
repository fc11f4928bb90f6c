/*
 * Handles the reply to a prop purchase, where a JSON object with status 1 counts as success. On
 * success it passes the zs field to the view's listener and fills the view's shared group chat
 * message with a prop body built from the box. It then wraps that message as an outgoing, already
 * successful entity, broadcasts it with action action_send_message and shows a toast. Any other
 * status shows a failure toast, JSON that cannot be parsed is only logged, and error callbacks
 * show a non-empty reason.
 */
package com.fenteria.im.view;

import android.content.Intent;
import android.text.TextUtils;

import com.fenteria.im.model.ImPropMessage;
import com.fenteria.lib.chat.message.media.ChatMediaPropInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.PropsBox;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PropBuyCallback implements DataCallback {

	final ImBottomPropCommodityView view;
	final PropsBox box;
	
	PropBuyCallback(final ImBottomPropCommodityView view, final PropsBox box) {
		this.view = view;
		this.box = box;
	}
	
	@Override
	public void onUpdate(Object response) {
		// the loader hands the gateway's answer to the purchase here
		handleResponse((String) response);
	}
	
	public void onFinish(String response) {
	}

	@Override
	public void onSuccess(Object response) {
		// Throws ClassCastException if the loader delivers anything other than a String.
		handleResponse((String) response);
	}

	public void handleResponse(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);

			// optInt returns 0 when status is missing or not numeric, so such replies take the
			// failure branch.
			if (object.optInt("status") == 1) { // 成功
				if (null != view.buyPropSuccessListener) {
					view.buyPropSuccessListener.onText(object.optString("zs"));
				}
				UserInfo userInfo = AppConfig.getUserInfo();
				Intent resultIntent = new Intent("action_send_message");
				view.groupChatMessage.setFromUserId(userInfo.chatAccount);
				ImPropMessage imPropMessage = new ImPropMessage(
						box.name, "1", box.resource,
						box.tag);
				view.groupChatMessage.setBody(imPropMessage.toJsonObject()
						.toString());
				view.groupChatMessage.setFromUserNickName(userInfo.nickName);
				view.groupChatMessage.setFromUserHeadImgPath(userInfo.headImgPath);
				// The subject is the nickname, a colon, then the body JSON, so it must be set
				// after both the body and the nickname.
				view.groupChatMessage.setSubject(view.groupChatMessage
						.getFromUserNickName() + ":" + view.groupChatMessage.getBody());
				view.groupChatMessage.setMediaInfo(new ChatMediaPropInfo());

				ChatMessageEntityItem entityItem = new ChatMessageEntityItem();
				entityItem.setMessageEntity(view.groupChatMessage);
				// The group id is used as the participant id of the broadcast message entity.
				entityItem.setParticipantId(view.groupChatMessage.getGroupId());
				entityItem
						.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
				entityItem.setMessageStatus(MESSAGE_STATUS.SUCCESS);
				resultIntent.putExtra("message", entityItem);
				view.getContext().sendBroadcast(resultIntent);
				ToastUtils.showLong("购买成功");
			} else {
				// 购买失败
				ToastUtils.show("购买失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void notifyError(String reason, int errorCode) {
		if (!TextUtils.isEmpty(reason))
			ToastUtils.show(reason);
	}

	@Override
	public void onComplete() {
		
	}
	
}
