/*
 * Receives Rong IM messages and routes them to ChatAPI_RongYun. CustomTextMessage content is
 * parsed into a RongBaseContentBody, whose source picks the ChatMessage subclass to hand to
 * onReceiveMessage. ChongBaseMessage content goes to onReceiveChongChatMessage instead, and any
 * other content type is dropped. The whole body runs in one try block, so a parse, cast or
 * callback failure drops only this message and never stops the listener from returning.
 */
package com.fenteria.rongyun;

import android.util.Log;

import com.wellalin.message.ChongBaseMessage;
import com.wellalin.message.ChongMessageUtils;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.rong.message.RongBaseContentBody;
import com.fenteria.rong.message.RongMessageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	private static final String TAG = "MyReceiveMessageListener";
	private ChatAPI_RongYun chatApi;

	public MyReceiveMessageListener(ChatAPI_RongYun chatAPI_rongYun) {
		super();
		this.chatApi = chatAPI_rongYun;
	}

	/**
	 * 收到消息的处理。
	 *
	 * @param message 收到的消息实体。
	 * @param left    剩余未拉取消息数目。
	 */
	@Override
	public boolean onReceived(Message message, int left) {//message 为接收到的消息实体，left 表示剩余多少条未拉取的消息
		String userId = message.getSenderUserId();//消息的发送者
		Message.ReceivedStatus receivedStatus = message.getReceivedStatus();//消息的接收状态
		try {
			// The content type picks the route: the custom text format first, then the Chong
			// format, and anything else falls through untouched.
			if (message.getContent() instanceof CustomTextMessage) {
				CustomTextMessage content = (CustomTextMessage) message.getContent();
				RongBaseContentBody contentBody = RongMessageUtils.rongContentFromJson(content.getContent());
				// A body that fails to parse to null is not dispatched, but the message is still
				// logged below.
				if (contentBody != null) {
					ChatMessage chatMessage = chatApi.MessageToChatMessage(message);
					chatMessage.setCreateTime(message.getSentTime());
					// Each case casts the converted message to the subclass for that source, so
					// the converter must build a matching type; a mismatch throws
					// ClassCastException, which the outer catch swallows, and the message is lost.
					switch (ChatMessageType.fromInt(contentBody.getSource())) {
						case GROUP_MESSAGE:
							GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
							chatApi.onReceiveMessage(groupChatMessage);
							break;
						case SYSTEM_MESSAGE:
							chatApi.onReceiveMessage((SystemMessage) chatMessage);
							break;
						case PERSONAL_MESSAGE:
							chatApi.onReceiveMessage((P2PChatMessage) chatMessage);
							break;
						case USER_EVENT_MESSAGE:
							chatApi.onReceiveMessage((UserEventMessage) chatMessage);
							break;
						case ROOM_MESSAGE:
							// Room messages sent by the logged-in user are skipped, so the user's
							// own room posts are not delivered back to them; a null sender id
							// throws here and is caught below.
							if (!message.getSenderUserId().equals(chatApi.getLoginUserId())) {
								chatApi.onReceiveMessage((RoomChatMessage) chatMessage);
							}
							break;
						case TVBOX_MESSAGE:
							chatApi.onReceiveMessage((TVBoxMessage) chatMessage);
							break;
						case LIVE_BROADCAST_MESSAGE:
							chatApi.onReceiveMessage((LiveBroadcastMessage) chatMessage);
							break;
						default:
							break;
					}
				}
				// Logging runs after dispatch, so a failure in this line cannot stop a message
				// that was already delivered.
				Log.e(TAG, "SendUserId-->" + userId + " message left: " + left + " targetId:" + message.getTargetId() + " receive status:" + receivedStatus.getFlag()
						+ " messageID:" + message.getMessageId() + "   content:" + ((TextMessage) message.getContent()).getContent());
			} else if (message.getContent() instanceof ChongBaseMessage) {
				chatApi.onReceiveChongChatMessage(ChongMessageUtils.buildChongChatMessageByRongMessage(message));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// True is returned even when handling threw, so a failed message still gets the same
		// notification choice.
		return true;// 返回true时用户在此消息上不会看到通知，为false时用户会看到通知
	}
}
