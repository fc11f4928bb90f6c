/*
 * Chat backend on the Rong IM client library, kept as one shared instance. init stores the message
 * storage and registers connection and receive listeners, and the send paths that store messages
 * depend on it. Each send builds a library ChatMessage and converts it in getSendMessage into a
 * Rong Message whose CustomTextMessage carries the content body as JSON. It then hands that to
 * RongIMClient and returns a SENDING item at once, because the outcome arrives later through
 * callbacks. P2P and room sends store the message first and move the stored status to SUCCESS or
 * FAILED in the callbacks, while user-event sends are neither stored nor reported.
 * MessageToChatMessage reverses the conversion for received messages.
 */
package com.fenteria.rongyun;

import android.util.Log;

import com.wellalin.lib.storage.ChildChatApI;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.IChatMessageStorage;
import com.fenteria.rong.message.RongBaseContentBody;
import com.fenteria.rong.message.RongMessage;
import com.fenteria.rong.message.RongMessageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatAPI_RongYun extends ChildChatApI {
	static String TAG = "ChatAPI_RongYun";

	/**
	 * Lazily created by getInstance; the constructor is private, so this is the only instance.
	 */
	private static ChatAPI_RongYun chatAPIRongYun = null;
	protected String mToken;

	private ChatAPI_RongYun() {
	}

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized ChatAPI_RongYun getInstance() {
		if (chatAPIRongYun == null) {
			chatAPIRongYun = new ChatAPI_RongYun();
		}
		return chatAPIRongYun;
	}

	@Override
	public boolean init(IChatMessageStorage messageStorage) {
		this.messageStorage = messageStorage;
		RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener(this));
		RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener(this));
		return true;
	}

	/**
	 * Set only by the join and leave callbacks. It is false until a join reports success, and
	 * leaving clears it whether the quit succeeds or fails.
	 */
	private boolean isJoinRoom;

	/**
	 * Returns before the join finishes, so isJoinedRoom can still read false right after this
	 * call.
	 */
	public void joinRoom(String roomId) {
		RongIMClient.getInstance().joinExistChatRoom(roomId, 50, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "join hall success");
				isJoinRoom = true;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e(TAG, "join hall onError");
				isJoinRoom = false;
			}
		});
	}

	public boolean isJoinedRoom() {
		return isJoinRoom;
	}

	public void leaveRoom(String roomId) {
		RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "leave room success");
				isJoinRoom = false;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e(TAG, "leave room error");
				isJoinRoom = false;
			}
		});
	}

	@Override
	public void sendMessage(ChatMessage message) throws ChatLibException {
	}

	@Override
	protected boolean setupManagers() {
		return false;
	}

	@Override
	protected void teardownManagers() {

	}

	/**
	 * Re-sends an existing message without writing a new stored row. The callbacks update the
	 * existing row by message id, and getSendMessage resets the message's create time to now.
	 */
	public void resendMessage(final ChatMessage message) throws ChatLibException {
		String loginUserId = this.loginUserId;
		checkLogin(loginUserId);
		RongIMClient.getInstance().sendMessage(getSendMessage(message), null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
				Log.e(TAG, "resend msg error");
				onSendMessageFailed(message);
				messageStorage.updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.FAILED);
			}

			@Override
			public void onSuccess(Integer integer) {
				Log.e(TAG, "resend msg success");
				onSendMessageSuccess(message);
				messageStorage.updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.SUCCESS);
			}
		});
	}

	/**
	 * Expects the content to be a CustomTextMessage whose text is the JSON body, and makes the
	 * conversation target the sole recipient. Any exception, such as a ClassCastException for
	 * another content class, is printed and null is returned, so callers must check for null.
	 */
	public ChatMessage MessageToChatMessage(Message message) {
		ChatMessage chatMessage = null;
		try {
			CustomTextMessage customTextMessage = (CustomTextMessage) message.getContent();
			RongBaseContentBody broadCastContentBody = RongMessageUtils.rongContentFromJson(customTextMessage.getContent().toString());
			RongMessage rongMessage = new RongMessage();
			rongMessage.setContent(broadCastContentBody);
			List<String> toUserIds = new ArrayList<String>();
			toUserIds.add(message.getTargetId());
			rongMessage.setToUserIds(toUserIds);
			chatMessage = RongMessageUtils.buildChatMessageByRongContent(rongMessage);
			chatMessage.setRongMessageId(message.getUId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatMessage;
	}

	/**
	 * message is passed only to storage along with the entity. The subject is also passed to the
	 * client's sendMessage call alongside the Rong message.
	 */
	@Override
	public ChatMessageEntityItem sendP2PMessage(String toUserId, String nickName, String photoId, String subject, String body, String message,
                                                ChatMediaInfo mediaInfo) throws ChatLibException {
		String loginUserId = this.loginUserId;
		checkLogin(loginUserId);
		final P2PChatMessage messageItem = new P2PChatMessage();
		messageItem.setFromUserId(loginUserId);
		messageItem.setToUserId(toUserId);
		messageItem.setSubject(subject);
		messageItem.setBody(body);
		messageItem.setFromUserNickName(nickName);
		messageItem.setFromUserHeadImgPath(photoId);
		messageItem.setMediaInfo(mediaInfo);
		// Built first, since it sets the create time that is stored; stored before sending, since
		// the callbacks update the stored row.
		Message outgoing = getSendMessage(messageItem);
		messageStorage.writeOutgoingMessageWithStatus(messageItem, null, message, MESSAGE_STATUS.SENDING);
		RongIMClient.getInstance().sendMessage(outgoing, subject, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer integer) {
				onSendMessageSuccess(messageItem);
				messageStorage.updateOutgoingMessageStatus(messageItem.getId(), MESSAGE_STATUS.SUCCESS);
				Log.e(TAG, "send p2p success id: " + integer);
			}

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
				onSendMessageFailed(messageItem);
				Log.e(TAG, "send p2p failed id: " + integer);
				messageStorage.updateOutgoingMessageStatus(messageItem.getId(), MESSAGE_STATUS.FAILED);
			}
		}, null);
		// Built fresh rather than read back from storage. Its status stays SENDING even after a
		// callback has changed the stored status.
		ChatMessageEntityItem result = new ChatMessageEntityItem();
		result.setMessageEntity(messageItem);
		result.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		result.setMessageStatus(MESSAGE_STATUS.SENDING);
		result.setParticipantId(toUserId);
		return result;
	}

	/**
	 * Besides building the Rong message, it stamps message's create time with the sent time set
	 * here. Messages default to a private conversation with toUserId. A RoomChatMessage is instead
	 * sent to the chat room "public", whatever its toUserId is.
	 */
	public Message getSendMessage(ChatMessage message) {
		RongMessage rongMessage = RongMessageUtils.buildRongContentByChatMessage(message);
		CustomTextMessage customTextMessage = CustomTextMessage.obtain(RongMessageUtils.rongContentToJson(rongMessage.getContent()));
		Message message_rong = new Message();
		message_rong.setContent(customTextMessage);
		message_rong.setMessageDirection(Message.MessageDirection.SEND);
		message_rong.setConversationType(Conversation.ConversationType.PRIVATE);
		message_rong.setTargetId(message.getToUserId());
		if (message instanceof RoomChatMessage) {
			message_rong.setTargetId("public");
			message_rong.setConversationType(Conversation.ConversationType.CHATROOM);
		}
		message_rong.setSenderUserId(loginUserId);
		message_rong.setSentStatus(Message.SentStatus.SENDING);
		message_rong.setSentTime(System.currentTimeMillis());
		message.setCreateTime(message_rong.getSentTime());
		return message_rong;
	}

	/**
	 * Unlike the P2P and room paths, nothing is written to storage and the callbacks only log. A
	 * failed send here therefore reaches neither storage nor the success and failure hooks.
	 */
	@Override
	public ChatMessageEntityItem sendUserMessage(String toUserId, String nickName, String photoId, String subject, String body,
                                                 ChatMessageCommandType commandType, ChatMessageDisplayCategory messageCategory,
                                                 String commandUid, String exitUrlString, ChatMediaInfo mediaInfo) throws ChatLibException {
		String loginUserId = this.loginUserId;
		checkLogin(loginUserId);
		final UserEventMessage userEventMessage = new UserEventMessage();
		userEventMessage.setFromUserId(loginUserId);
		userEventMessage.setToUserId(toUserId);
		userEventMessage.setSubject(subject);
		userEventMessage.setBody(body);
		userEventMessage.setCommandRelatedUid(commandUid);
		userEventMessage.setCommandType(commandType);
		userEventMessage.setMessageCategory(messageCategory);
		userEventMessage.setFromUserNickName(nickName);
		userEventMessage.setFromUserHeadImgPath(photoId);
		userEventMessage.setMediaInfo(mediaInfo);
		RongIMClient.getInstance().sendMessage(getSendMessage(userEventMessage), subject, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer integer) {
				Log.e(TAG, "send sendUserEventMessage success: " + integer);
			}

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
				Log.e(TAG, "send sendUserEventMessage failed: " + integer);
			}
		}, null);
		ChatMessageEntityItem result = new ChatMessageEntityItem();
		result.setMessageEntity(userEventMessage);
		result.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		result.setMessageStatus(MESSAGE_STATUS.SENDING);
		// Derived from the display category; for example, a category whose getType() is 3 gives
		// "user_3".
		result.setParticipantId("user_" + messageCategory.getType());
		return result;
	}

	@Override
	public ChatMessageEntityItem sendRoomMessage(String nickName, String photoId, String subject, String body, boolean isOnTop, String message,
                                                 ChatMediaInfo mediaInfo) throws ChatLibException {
		String loginUserId = this.loginUserId;
		checkLogin(loginUserId);
		final RoomChatMessage roomChatMessage = new RoomChatMessage();
		roomChatMessage.setFromUserId(loginUserId);
		// Matches the fixed chat-room target "public" that getSendMessage uses for room messages,
		// and the participant id returned below.
		roomChatMessage.setToUserId("public");
		roomChatMessage.setSubject(subject);
		roomChatMessage.setBody(body);
		roomChatMessage.setFromUserNickName(nickName);
		roomChatMessage.setFromUserHeadImgPath(photoId);
		roomChatMessage.setOnTop(isOnTop);
		roomChatMessage.setMediaInfo(mediaInfo);
		// Built first, since it sets the create time that is stored; stored before sending, since
		// the callbacks update the stored row.
		Message outgoing = getSendMessage(roomChatMessage);
		messageStorage.writeOutgoingMessageWithStatus(roomChatMessage, null, message, MESSAGE_STATUS.SENDING);
		RongIMClient.getInstance().sendMessage(outgoing, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer integer) {
				onSendMessageSuccess(roomChatMessage);
				Log.e(TAG, "send Room message success: " + integer);
				messageStorage.updateOutgoingMessageStatus(roomChatMessage.getId(), MESSAGE_STATUS.SUCCESS);
			}

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
				onSendMessageFailed(roomChatMessage);
				Log.e(TAG, "send Room message error: " + integer);
				messageStorage.updateOutgoingMessageStatus(roomChatMessage.getId(), MESSAGE_STATUS.FAILED);
			}
		}, null);
		ChatMessageEntityItem result = new ChatMessageEntityItem();
		result.setMessageEntity(roomChatMessage);
		result.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		result.setMessageStatus(MESSAGE_STATUS.SENDING);
		result.setParticipantId("public");
		return result;
	}

	/**
	 * 检查是否已经登录
	 * 
	 * @param loginUid
	 * @throws ChatLibException
	 */
	private void checkLogin(String loginUid) throws ChatLibException {
		// Only null counts as not logged in; an empty id passes this check.
		if (loginUid == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_NOT_LOGIN, "Not login");
		}
	}
}
