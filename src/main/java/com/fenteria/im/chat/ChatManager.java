/*
 * Runs one process-wide connection to the XMPP chat server and sits between the app's own message
 * objects and the chat library. start takes a snapshot of the logged-in user, drops any old API,
 * marks the state CONNECTING and hands off to a ConnectThread. connect then builds or reuses the
 * library API and retries the connection every 500 ms while the state stays CONNECTING. Once
 * connected, the manager logs in with the user's chat account. Outgoing ImChatMessage objects are
 * turned into media info, subjects and entity items, then sent through the API or through group
 * tasks. Incoming library callbacks are turned into package-scoped broadcasts and rate-limited
 * notifications. The fields chatApi, state, running and loginUser are shared by all of these
 * paths.
 */
package com.fenteria.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupShare;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.ChatAPI;
import com.fenteria.lib.chat.ChatAPI_XMPP;
import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConfiguration;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IAdminManagerListener;
import com.fenteria.lib.chat.manager.listener.IGroupChatManagerListener;
import com.fenteria.lib.chat.manager.listener.ILiveBroadcastChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerEventListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IRoomChatManagerListener;
import com.fenteria.lib.chat.manager.listener.ITVBoxChatManagerListener;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGiftInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLiveInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.BoundaryType;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.LiveForGroupTask;
import com.fenteria.mystyle.task.group_handler.LiveForGroupTask.LiveForGroupTaskRequest;
import com.fenteria.mystyle.task.group_handler.SendGroupMessageTask;
import com.fenteria.mystyle.task.group_handler.SendGroupMessageTask.SendGroupMessageRequest;
import com.fenteria.mystyle.ui.MainActivity;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.image.Notifier;
import com.obtazo.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface the library offers, so one object receives connection,
 * message, user-event, admin, group, room, TV box and live callbacks. initConnection registers
 * this instance on each new API it builds, and the callbacks below only log, broadcast or move the
 * state.
 */
public final class ChatManager implements IChatConnectionListener,
		IAdminManagerListener, IGroupChatManagerListener,
		ILiveBroadcastChatManagerListener, IP2PChatManagerEventListener,
		IP2PChatManagerListener, IRoomChatManagerListener,
		ITVBoxChatManagerListener { /* 线程安全的单例模式 */

	/**
	 * Conversation id of the chat the user has open, set from outside this class. Group and P2P
	 * handlers skip the notification when an incoming message belongs to it, and handleGroupQuit
	 * broadcasts a kick only when the kicked group equals it.
	 */
	public static String currentChatId = null;

	/**
	 * Written once by the synchronized getInstance, so at most one manager exists per process.
	 */
	private static volatile ChatManager instance = null;

	/**
	 * Null after resetConnection, after a successful disconnect, and before the first successful
	 * initConnection. Most send paths call start first when it is null.
	 */
	ChatAPI chatApi = null;
	/**
	 * Every broadcast, storage instance and task in this class reads this context, so it must be
	 * assigned before start or any send call.
	 */
	public Context context;

	/**
	 * Moved to CONNECTING by startConnecting and onReconnect, to DISCONNECTING by
	 * startDisconnecting and to DISCONNECTED by onDisconnected. start returns early while it is
	 * CONNECTING, and onKicked acts only when it reads CONNECTED.
	 */
	private ConnectionState state = ConnectionState.STOPPED;
	/**
	 * Set to the current time in milliseconds on each fresh start and reset to 0 by
	 * resetConnection; within this class it is only written and logged.
	 */
	private long startTimestamp = 0;
	/**
	 * Snapshot of AppConfig.getUserInfo() taken by start under the monitor. initConnection names
	 * the storage after its uid, and resendFailedMessages filters by that same uid.
	 */
	private UserInfo loginUser;
	/**
	 * Host, domain and port are seeded from AppConfig and refreshed by reloadServerConfig when
	 * running stops. start may replace an empty domain with the host, and that replacement stays
	 * in the field.
	 */
	private String serverHost = AppConfig.chatHost;
	private String serverDomain = AppConfig.chatDomain;
	private int serverPort = AppConfig.chatPort;
	/**
	 * Passed to initConnection as the send-receipt flag and compared against the existing
	 * configuration; nothing in this class changes it after construction.
	 */
	private boolean receiptEnabled = false;
	/**
	 * start sets this to true when it begins a new connection and stopRunning sets it to false.
	 * stopRunning does nothing while it is false.
	 */
	private boolean running = false;
	/**
	 * Time in milliseconds of the last notification shown, used by notifyNewMessage for its
	 * one-second throttle.
	 */
	private long lastNotifyTime = 0;

	/** 构造方法 */
	private ChatManager() {

	}

	/**
	 * Creates the manager lazily on the first call; the method lock makes concurrent first calls
	 * share one instance.
	 */
	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	/**
	 * Maps the app's message type to the library's media info and copies the matching metadata.
	 * For example, an image with imgWidth 640 and imgHeight 480 yields a ChatMediaImageInfo with
	 * width 640, height 480 and the message's fileSize. Video stores audio_second as its duration.
	 * Any type without its own case, such as groupProps or undefined, falls to plain text info.
	 */
	private ChatMediaInfo createMediaInfo(ImChatMessage chatMessage) {
		ChatMediaInfo mediaInfo = null;
		switch (chatMessage.imMessageType) {
		case text:
			mediaInfo = new ChatMediaTextInfo();
			break;
		case image:
			mediaInfo = new ChatMediaImageInfo();
			((ChatMediaImageInfo) mediaInfo).setFileSize(chatMessage.fileSize);
			((ChatMediaImageInfo) mediaInfo).setHeight(chatMessage.imgHeight);
			((ChatMediaImageInfo) mediaInfo).setWidth(chatMessage.imgWidth);
			break;
		case audio:
			mediaInfo = new ChatMediaVoiceInfo();
			((ChatMediaVoiceInfo) mediaInfo)
					.setDuration(chatMessage.audio_second);
			((ChatMediaVoiceInfo) mediaInfo).setFileSize(chatMessage.fileSize);
			break;
		case video:
			mediaInfo = new ChatMediaVideoInfo();
			((ChatMediaVideoInfo) mediaInfo)
					.setDuration(chatMessage.audio_second);
			((ChatMediaVideoInfo) mediaInfo).setFileSize(chatMessage.fileSize);
			((ChatMediaVideoInfo) mediaInfo).setImgHeight(chatMessage.imgHeight);
			((ChatMediaVideoInfo) mediaInfo).setImgWidth(chatMessage.imgWidth);
			break;
		case location:
			mediaInfo = new ChatMediaLocationInfo();
			((ChatMediaLocationInfo) mediaInfo).setFileSize(chatMessage.fileSize);
			((ChatMediaLocationInfo) mediaInfo).setImgHeight(chatMessage.imgHeight);
			((ChatMediaLocationInfo) mediaInfo).setImgWidth(chatMessage.imgWidth);
			((ChatMediaLocationInfo) mediaInfo).setLatitude(chatMessage.latitude);
			((ChatMediaLocationInfo) mediaInfo).setLocation(chatMessage.location);
			((ChatMediaLocationInfo) mediaInfo).setLongitude(chatMessage.longitude);
			break;
		case composition:
			mediaInfo = new ChatMediaCompositionInfo();
			// The composition details come from the JSON in content; the song id is read from the
			// "uid" key. Any parse or set failure is swallowed, so the info is returned with those
			// fields left unset.
			try {
				JSONObject j = new JSONObject(chatMessage.content);
				((ChatMediaCompositionInfo) mediaInfo).setNickName(j
						.optString("nickName"));
				((ChatMediaCompositionInfo) mediaInfo).setSongId(j
						.optString("uid"));
				((ChatMediaCompositionInfo) mediaInfo).setSongName(j
						.optString("songName"));
				((ChatMediaCompositionInfo) mediaInfo).setSongPath(j
						.optString("songPath"));
			} catch (Exception e) {
			}
			break;
		case live:
			mediaInfo = new ChatMediaLiveInfo();
			break;
		case groupGift:
			mediaInfo = new ChatMediaGiftInfo();
			break;
		case groupShare:
			mediaInfo = new ChatMediaGroupShareInfo();
			// Group share details are parsed from content by ImGroupShare, and the two member
			// counts are passed through Integer.valueOf before being set.
			ImGroupShare groupShare = new ImGroupShare(chatMessage.content);
			((ChatMediaGroupShareInfo) mediaInfo).setGroupDesc(groupShare
					.groupDesc);
			((ChatMediaGroupShareInfo) mediaInfo).setGroupHead(groupShare
					.groupHead);
			((ChatMediaGroupShareInfo) mediaInfo).setMaxMember(Integer
					.valueOf(groupShare.maxMember));
			((ChatMediaGroupShareInfo) mediaInfo).setGroupId(groupShare
					.groupId);
			((ChatMediaGroupShareInfo) mediaInfo).setGroupName(groupShare
					.groupName);
			((ChatMediaGroupShareInfo) mediaInfo).setGuid(groupShare.guid);
			((ChatMediaGroupShareInfo) mediaInfo).setNumMember(Integer
					.valueOf(groupShare.numMember));
			break;
		default:
			mediaInfo = new ChatMediaTextInfo();
			break;
		}
		return mediaInfo;
	}

	/**
	 * Wraps a library message in a storage entity and picks the conversation id for it. Room
	 * messages with a null or empty room id go to "public". Group and live messages use the group
	 * id. User-event and system messages share one id per category, as "user_" or "system_" plus
	 * the type. Any other message uses the sender for INCOMING and the recipient otherwise. For
	 * example, a P2P message from u1 to u2 gets u1 when incoming and u2 when outgoing. A null
	 * direction also takes the recipient.
	 */
	public static ChatMessageEntityItem buildEntityItem(ChatMessage message,
			MESSAGE_DIRECTION messageDirection, MESSAGE_STATUS status) {
		ChatMessageEntityItem entity = new ChatMessageEntityItem();
		entity.setMessageEntity(message);
		String chatId = null;
		if (message instanceof RoomChatMessage) {
			chatId = ((RoomChatMessage) message).getRoomId();
			if (null == chatId || chatId.length() == 0) {
				chatId = "public";
			}
		} else if (message instanceof GroupChatMessage) {
			chatId = ((GroupChatMessage) message).getGroupId();
		} else if (message instanceof LiveBroadcastMessage) {
			chatId = ((LiveBroadcastMessage) message).getGroupId();
		} else if (message instanceof UserEventMessage) {
			chatId = "user_" + message.getMessageCategory().getType();
		} else if (message instanceof SystemMessage) {
			chatId = "system_" + message.getMessageCategory().getType();
		} else {
			if (messageDirection == MESSAGE_DIRECTION.INCOMING) {
				chatId = message.getFromUserId();
			} else {
				chatId = message.getToUserId();
			}
		}
		entity.setParticipantId(chatId);

		// Null direction or status leaves the entity's own defaults in place rather than
		// overwriting them.
		if (messageDirection != null) {
			entity.setMessageDirection(messageDirection);
		}

		if (status != null) {
			entity.setMessageStatus(status);
		}

		return entity;
	}

	/**
	 * 初始化连接配置（配置未变化时沿用现有连接）
	 *
	 * @param messageSendReceipt
	 * @return true 启动成功，false 启动失败
	 */
	private synchronized boolean initConnection(String serverHost,
			int serverPort, String serverDomain, boolean messageSendReceipt) {
		// The existing API is reused only when the snapshot user's chat account is the one logged
		// in and host, port, domain and receipt flag all equal the current configuration. Any
		// difference, or a not-yet-logged-in API, falls through and builds a new API.
		if (loginUser != null && chatApi != null
				&& loginUser.chatAccount.equals(chatApi.getLoginUserId())) {
			// 检查配置数据有无变化:
			final XMPPChatConfiguration cfg = ((ChatAPI_XMPP) chatApi)
					.getConfiguration();
			if (cfg != null && serverHost.equals(cfg.getServerName())
					&& serverPort == cfg.getServerPort()
					&& serverDomain.equals(cfg.getServerDomain())
					&& messageSendReceipt == cfg.isSendReceiptRequestEnabled()) {
				return true;
			}
		}
		// A fresh API and configuration are built on each change; replies to receipt requests are
		// always enabled, while requesting receipts follows the caller's flag.
		ChatAPI_XMPP xmppApi = new ChatAPI_XMPP();
		final XMPPChatConfiguration cfg = new XMPPChatConfiguration();
		cfg.setServerName(serverHost);
		cfg.setServerPort(serverPort);
		cfg.setServerDomain(serverDomain);
		cfg.setReplyReceiptRequestEnabled(true);
		// 是否要求消息回执
		cfg.setSendReceiptRequestEnabled(messageSendReceipt);
		// 消息发送失败后重试的间隔时长
		cfg.setMessageResendInterval(3000);
		// 消息重试次数
		cfg.setMaxMessageResendCount(3);
		// 关闭压缩功能
		cfg.setCompressEnabled(false);
		// 保持连接的心跳间隔
		cfg.setPingServerInterval(60);

		// Registers the PLAIN SASL mechanism with Smack before the new API initializes; the
		// boolean result is ignored here.
		prepareLogin();
		// loginUser must be set here; start assigns it before connecting. The store name
		// "Messages" + uid is the same one resendFailedMessages opens, so both read one store per
		// user.
		if (!xmppApi.init(cfg, new ChatMessageStorageAndroid(context,
				"Messages" + loginUser.uid))) {
			logMessage(LogLevel.ERROR, "初始化失败!");
			return false;
		}
		// The field is replaced only after init succeeds, so a failed init leaves chatApi as it
		// was.
		chatApi = xmppApi;

		// 添加监听接口对象
		chatApi.addConnectionListener(this);
		// Listeners are attached to the newly built API object, so callbacks from an API replaced
		// earlier are not registered by this call.
		chatApi.addChatMessageListener(this);
		chatApi.addUserEventListener(this);
		chatApi.addAdminManagerListener(this);
		chatApi.addGroupChatManagerListener(this);
		chatApi.addRoomChatManagerListener(this);
		chatApi.addTVBoxChatManagerListener(this);
		chatApi.addLiveBroadcastChatManagerListener(this);

		return true;
	}

	/**
	 * 从ImChatMessage（本地消息实体）中解析文字消息信息
	 *
	 * @param chatMessage
	 * @return
	 */
	private String describeMessage(ImChatMessage chatMessage) {
		// Builds the human-readable subject for an outgoing message from its type, then prefixes
		// the sender nickname for person and group chats. For example, an audio message with
		// audio_second 5 from nickname A becomes "A:5秒语音". A composition or group share with an
		// empty subject, a live message in a state other than start or end, or gift JSON that
		// fails to parse all leave the body text empty before the prefix is added.
		String text = "";
		switch (chatMessage.imMessageType) {
		case text:
			text = chatMessage.content;
			break;
		case image:
			text = "图片";
			break;
		case audio:
			text = (chatMessage.audio_second) + "秒语音";
			break;
		case video:
			text = (chatMessage.audio_second) + "秒视频";
			break;
		case location:
			text = chatMessage.location;
			break;
		case composition:
			if (chatMessage.subject != null && chatMessage.subject.length() > 0) {
				text = (chatMessage.subject);
			}
			break;
		case groupGift:// 送礼物
			try {
				JSONObject j = new JSONObject(chatMessage.content);
				text = j.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case groupProps:// 送道具
			try {
				JSONObject j = new JSONObject((chatMessage.content));
				text = (j.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case groupShare:// 群分享
			if (chatMessage.subject != null && chatMessage.subject.length() > 0) {
				text = (chatMessage.subject);
			}
			break;
		case live:
			if (chatMessage.imMessageLiveType == LoadState.start) {
				text = ("开启了直播");
			} else if (chatMessage.imMessageLiveType == LoadState.end) {
				text = "结束了直播";
			}
			break;
		case undefined:
		default:
			text = (chatMessage.content);
			break;
		}
		// For person, group and userMessage chats chatMessage.player must be non-null. userMessage
		// discards the type-based text and uses the nickname plus the existing subject instead.
		switch (chatMessage.imChatType) {
		case person:
		case group:
			text = chatMessage.player.nickName + ":" + text;
			break;
		case userMessage:
			text = chatMessage.player.nickName + ":" + chatMessage.subject;
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 向指定用户发送单聊消息
	 */

	public void sendImMessage(ImChatMessage chatMessage, Player friendLoginUser) {
		// Connecting is triggered when there is no API or the API has no logged-in user;
		// sendRoomImMessage runs the same check without logging.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			start();
			logMessage(LogLevel.INFO, "正在连接消息服务器...");
		}
		// start only begins connecting in the background and the send goes ahead at once. If it
		// throws, sendP2PMessage records and broadcasts the message as FAILED.
		sendP2PMessage(describeMessage(chatMessage), chatMessage.content, chatMessage.player,
				friendLoginUser, createMediaInfo(chatMessage));
	}

	/**
	 * 发送聊天消息到聊天组
	 */

	public void sendGroupImMessage(ImChatMessage chatMessage, String nickName,
			String headImgPath) {
		// A connection is only started for messages whose live type is undefined. Live start and
		// end messages skip the start call, and the group send itself goes through
		// SendGroupMessageTask rather than chatApi.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			if (chatMessage.imMessageLiveType == LoadState.undefined) {
				start();
			}
		}
		// This Smack Message only carries the properties extension; it is never sent. The
		// properties are flattened into extObj below, and extObj is what the tasks receive.
		Message message = new Message();
		JivePropertiesExtension properties = new JivePropertiesExtension();
		properties.setProperty("uid", chatMessage.uid);
		properties.setProperty("nick_name", nickName);
		if (headImgPath != null) {
			properties.setProperty("avatar", headImgPath);
		}
		properties.setProperty("source", "2");
		properties.setProperty("group_uid", chatMessage.typeUid);
		// AppConfig.getUserInfo() must be non-null here; its uid is sent as the account id, while
		// the account name and avatar come from chatMessage.player.
		properties.setProperty("msg_account_id", AppConfig.getUserInfo().uid);
		properties.setProperty("msg_account_name", chatMessage.player.nickName);
		properties.setProperty("msg_account_avatar",
				chatMessage.player.headImgPath);
		message.addExtension(properties);

		// This must run before the copy loop below. It finds the same properties extension by its
		// namespace and adds the media keys, so they end up in extObj too.
		addMessageProperties(chatMessage, message);

		// Copies every property into a flat JSON object. For an image of 640 by 480, extObj holds
		// width "640", height "480", size, media_type "2" and the uid, nick_name, source,
		// group_uid and account keys set above. A put failure only skips that one key.
		JSONObject extObj = new JSONObject();
		for (String name : properties.getPropertyNames()) {
			try {
				extObj.put(name, properties.getProperty(name));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// The generated subject is written back onto the caller's ImChatMessage as well as into
		// the group message.
		chatMessage.subject = describeMessage(chatMessage);
		String player = chatMessage.player.toJsonString();
		GroupChatMessage groupChatMessage = new GroupChatMessage();
		groupChatMessage.setFromUserId(AppConfig.getUserInfo().chatAccount);
		groupChatMessage.setGroupId(chatMessage.typeUid);
		groupChatMessage.setSubject(chatMessage.subject);
		groupChatMessage.setBody(chatMessage.content);
		groupChatMessage.setFromUserNickName(chatMessage.player.nickName);
		groupChatMessage.setFromUserHeadImgPath(chatMessage.player.headImgPath);
		groupChatMessage.setGroupName(nickName);
		groupChatMessage.setGroupImageHead(headImgPath);
		groupChatMessage.setToUserId(chatMessage.typeUid);
		groupChatMessage.setMediaInfo(createMediaInfo(chatMessage));

		// The entity is built by hand rather than through buildEntityItem so the sender's player
		// JSON can be attached as user info. Its participant id is the group id, the same value
		// buildEntityItem would choose.
		ChatMessageEntityItem entity = new ChatMessageEntityItem();
		entity.setMessageEntity(groupChatMessage);
		entity.setParticipantId(groupChatMessage.getGroupId());
		entity.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		entity.setMessageStatus(MESSAGE_STATUS.SENDING);
		entity.setUserInfo(player);

		final ChatMessageEntityItem chatMessageItem = entity;

		// Live messages proceed only for start or end and map to the START or END boundary; any
		// other live state returns with nothing sent or broadcast. On this path no SENDING
		// broadcast is made here, and the entity is handed to LiveCheckCallback instead.
		if (chatMessage.imMessageType == MessageContentType.live) {
			BoundaryType type = null;
			if (chatMessage.imMessageLiveType == LoadState.start) {
				type = BoundaryType.START;
			} else if (chatMessage.imMessageLiveType == LoadState.end) {
				type = BoundaryType.END;
			}
			if (type == null) {
				return;
			}
			UserInfo userInfo = AppConfig.getUserInfo();
			LiveForGroupTaskRequest req = new LiveForGroupTaskRequest(
					(chatMessage.typeUid), 0, userInfo.uid, userInfo.nickName,
					null, groupChatMessage.getSubject(), extObj);
			req.setLiveId(chatMessage.ImMessageLiveUid);
			final BoundaryType finalType = type;
			new LiveForGroupTask(context, req, type, new LiveCheckCallback(
					this, groupChatMessage, player, chatMessageItem, finalType))
					.startTask();
		} else {

			// The SENDING entity is broadcast before the task starts so the UI can show the
			// message at once; GroupMessageSendCallback receives the same entity and extObj for
			// the result.
			broadcastSendMessage(chatMessageItem); // 添加发送消息到聊天列表广播提示
			new SendGroupMessageTask(context, new SendGroupMessageRequest(
					chatMessage.typeUid, AppConfig.getUserInfo().chatAccount,
					chatMessage.content, extObj, chatMessage.subject),
					new GroupMessageSendCallback(this, groupChatMessage, player,
							chatMessageItem, extObj)).startTask();
		}

	}

	/**
	 * 重发失败消息:单个群聊消息的重发
	 *
	 * @param messageEntity
	 *            :要重发的消息
	 */

	public void resendOutgoingMessage(ChatMessageEntityItem messageEntity) {
		// Resends one stored group message through SendGroupMessageTask. The outbox row is read by
		// message id and cast to GroupChatMessage, so only group messages fit this path. A missing
		// row does nothing.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			start();
			logMessage(LogLevel.INFO, "正在连接消息服务器...");
		}
		// start only begins connecting and drops any old API first; until the connect thread has
		// built the new one there is no outbox to read, and the message stays failed.
		if (chatApi == null) {
			return;
		}

		// 从数据库中读取发件箱消息
		final String messageId = messageEntity.getMessageEntity().getId();
		GroupChatMessage chatMessage = (GroupChatMessage) chatApi
				.getMessageStorage().readOutgoingMessage(messageId);
		if (chatMessage != null) {
			// The stored body is a JSON object holding the text under "body" alongside the
			// properties. For example, {"body":"hi","media_type":"3"} sends body "hi" with props
			// {"media_type":"3"}. A body that is not JSON returns without any resend or status
			// change.
			JSONObject props = null;
			try {
				props = new JSONObject(chatMessage.getBody());
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			String body = props.optString("body");
			props.remove("body");
			chatMessage.setBody(body);
			new SendGroupMessageTask(context, new SendGroupMessageRequest(
					chatMessage.getGroupId(),
					AppConfig.getUserInfo().chatAccount, body, props, chatMessage.getSubject()),
					new MessageSendCallback(this, chatMessage, messageEntity))
					.startTask();
		}
	}

	/**
	 * 发送聊天室消息，发送失败时以失败状态保存
	 *
	 * @param playerLoginUser
	 *            :发送方用户信息
	 * @param txtContent
	 *            :消息内容
	 */

	public void sendRoomMessage(Player playerLoginUser, String subject,
			String txtContent, boolean topFlag, Player toPlayerLoginUser, ChatMediaInfo mediaInfo) {
		// Sends to the public room through the API. Any exception, including a null chatApi, takes
		// the catch path. That path builds a FAILED room message addressed to "public", stores it
		// only if storage is reachable, and broadcasts it like a normal send. toPlayerLoginUser
		// must be non-null on both paths.
		ChatMessageEntityItem messageEntity = null;
		try {
			// 发送消息
			messageEntity = chatApi.sendRoomMessage(
					((playerLoginUser.nickName)),
					((playerLoginUser.headImgPath)), subject, txtContent,
					topFlag, toPlayerLoginUser.toJsonString(), mediaInfo);
		} catch (Exception e2) {
			e2.printStackTrace();
			RoomChatMessage roomChatMessage = new RoomChatMessage();
			roomChatMessage.setFromUserId(playerLoginUser.uid);
			roomChatMessage.setToUserId("public");
			roomChatMessage.setSubject(subject);
			roomChatMessage.setBody(txtContent);
			roomChatMessage.setFromUserNickName(((playerLoginUser.nickName)));
			roomChatMessage
					.setFromUserHeadImgPath((playerLoginUser.headImgPath));
			roomChatMessage.setOnTop(topFlag);
			roomChatMessage.setMediaInfo(mediaInfo);
			if (chatApi != null && chatApi.getMessageStorage() != null) {
				chatApi.getMessageStorage().writeOutgoingMessageWithStatus(
						roomChatMessage, null, toPlayerLoginUser.toJsonString(),
						MESSAGE_STATUS.FAILED);
			}
			messageEntity = new ChatMessageEntityItem();
			messageEntity.setMessageEntity(roomChatMessage);
			messageEntity.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
			messageEntity.setMessageStatus(MESSAGE_STATUS.FAILED);
			messageEntity.setParticipantId("public");
		}
		broadcastSendMessage(messageEntity);
	}

	/**
	 * 发送失败的消息，重发
	 */
	public void resendMessage(String resendMessageId) {

		// Asks the API to resend a stored message by id. If chatApi is still null after start, the
		// call throws and the catch absorbs it. The status update is then skipped, because its
		// guard needs a live API with storage.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			start();
			logMessage(LogLevel.INFO, "正在连接消息服务器...");
		}
		try {
			chatApi.resendMessage(resendMessageId);
		} catch (Exception e) {
			e.printStackTrace();
			if (chatApi != null && chatApi.getMessageStorage() != null) {
				chatApi.getMessageStorage().updateOutgoingMessageStatus(
						resendMessageId, MESSAGE_STATUS.FAILED);
			}
		}
	}

	/**
	 * 如果XMPP连接已经连接，发送消息
	 */
	public void sendMessageIfLoggedIn(String accountId,
			String sendTo, int type, String redirectUid, String content,
			String remark, String nickName, String headImgPath,
			int chatMessageCategory, String subject, Player player) {
		// When not connected, this call only starts connecting and logs; the message is neither
		// sent nor queued. When connected, a null accountId defaults to the logged-in id, and a
		// different account id returns without sending.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			start();
			logMessage(LogLevel.INFO, "正在连接消息服务器...");
		} else {
			if (accountId == null) {
				accountId = chatApi.getLoginUserId();
			}
			if (accountId == null
					|| !accountId.equals(chatApi.getLoginUserId())) {
				return;
			}
			// Prefixes the remark once, joined with "_*#_"; the contains check stops a second
			// prefix on repeat calls. For example, "Song" and "/a.mp3" give "Song_*#_/a.mp3".
			// content must be non-null whenever remark is.
			if (remark != null && !content.contains("_*#_")) {
				content = remark + "_*#_" + content;
			}

			// The redirect uid is sent as the command's related uid.
			sendUserMessage(sendTo, nickName, headImgPath, subject,
					content, ChatMessageCommandType.fromInt(type),
					ChatMessageDisplayCategory.fromInt(chatMessageCategory),
					redirectUid, player, new ChatMediaTextInfo());
		}
	}

	/**
	 * 向指定的P2P用户发送消息，发送失败时以失败状态保存
	 *
	 * @param playerLoginUser
	 *            :发送方用户
	 * @param friendLoginUser
	 *            :接收方用户
	 */

	public void sendP2PMessage(String subject, String body,
			Player playerLoginUser, Player friendLoginUser, ChatMediaInfo mediaInfo) {

		// Sends one direct message through the API. Any exception, a null chatApi included, stores
		// a FAILED copy when storage is reachable and builds a FAILED entity keyed by the friend's
		// uid. Both outcomes are broadcast through broadcastSendMessage.
		ChatMessageEntityItem messageEntity = null;
		try {
			messageEntity = chatApi.sendP2PMessage(friendLoginUser.uid,
					playerLoginUser.nickName, playerLoginUser.headImgPath,
					subject, body, friendLoginUser.toJsonString(), mediaInfo);
		} catch (Exception e) {
			e.printStackTrace();
			P2PChatMessage p2pChatMessage = new P2PChatMessage();
			p2pChatMessage.setFromUserId(playerLoginUser.uid);
			p2pChatMessage.setToUserId(friendLoginUser.uid);
			p2pChatMessage.setSubject(subject);
			p2pChatMessage.setBody(body);
			p2pChatMessage.setFromUserNickName(playerLoginUser.nickName);
			p2pChatMessage.setFromUserHeadImgPath(playerLoginUser.headImgPath);
			p2pChatMessage.setMediaInfo(mediaInfo);
			if (chatApi != null && chatApi.getMessageStorage() != null) {
				chatApi.getMessageStorage().writeOutgoingMessageWithStatus(
						p2pChatMessage, null, friendLoginUser.toJsonString(),
						MESSAGE_STATUS.FAILED);
			}
			messageEntity = new ChatMessageEntityItem();
			messageEntity.setMessageEntity(p2pChatMessage);
			messageEntity.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
			messageEntity.setMessageStatus(MESSAGE_STATUS.FAILED);
			messageEntity.setParticipantId(friendLoginUser.uid);
		}
		broadcastSendMessage(messageEntity);
	}

	/**
	 * 发送用户事件消息
	 */

	public void sendUserMessage(String userId, String nickName,
			String headImgPath, String subject, String txtContent,
			ChatMessageCommandType commandType,
			ChatMessageDisplayCategory displayCategory, String commandUid,
			Player toPlayerLoginUser, ChatMediaInfo mediaInfo) {
		// Unlike the room and P2P sends, a failure here is only printed: nothing is stored as
		// failed and nothing is broadcast. A successful send logs the entity JSON at ERROR level.
		try {
			ChatMessageEntityItem messageEntity = chatApi.sendUserMessage(
					userId, nickName, headImgPath, subject, txtContent,
					commandType, displayCategory, commandUid,
					toPlayerLoginUser.toJsonString(), mediaInfo);
			logMessage(LogLevel.ERROR, messageEntity.toJsonString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送聊天消息到chatRoom
	 */

	public void sendRoomImMessage(ImChatMessage chatMessage, Player playerUser) {
		// Same connection check as sendImMessage. A null isOnTop counts as false, and playerUser
		// is passed as the recipient's player.
		if (chatApi == null || chatApi.getLoginUserId() == null) {
			start();
		}
		boolean isTop = false;
		if (chatMessage.isOnTop != null && chatMessage.isOnTop) {
			isTop = true;
		}
		sendRoomMessage(chatMessage.player, describeMessage(chatMessage),
				chatMessage.content, isTop, playerUser,
				createMediaInfo(chatMessage));
	}

	/**
	 * 准备登录XMPP服务器
	 */
	public synchronized boolean prepareLogin() {
		// 启用PLAIN认证方式
		SASLAuthentication.supportSASLMechanism("PLAIN");
		// checkUserReady only tests for null, so this returns true exactly when start has taken a
		// non-null user snapshot.
		if (loginUser != null) {
			return checkUserReady(loginUser, 0);
		}
		return false;
	}

	/**
	 * 关闭连接
	 */
	public synchronized void shutdown() {
		// Delegates to stopRunning, which does nothing unless a start has marked the manager
		// running.
		this.stopRunning();
	}

	/** 加入公共房间 */
	public void joinRoom() {
		// Joins the room "public", the same id buildEntityItem falls back to for room messages. It
		// needs both a current user and an API; a failing join is only printed.
		UserInfo ui = AppConfig.getUserInfo();
		if (ui != null && chatApi != null) {
			try {
				chatApi.joinRoom("public", ui.chatAccount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("onLogin", "not login user is null");
		}
	}

	public void leaveRoom() {
		// Leaves the current room under the same user and API guard as joinRoom.
		UserInfo ui = AppConfig.getUserInfo();
		if (ui != null && chatApi != null) {
			try {
				chatApi.leaveRoom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("onLogin", "not login user is null");
		}
	}

	/**
	 * 使用当前用户的聊天账号登录，登录失败时断开连接
	 */
	public synchronized void loginChatAccount() {
		// Logs in unless the API already reports a login id equal to user.uid. The login is
		// attempted only when both chat account and password are non-empty. Any exception in the
		// try, including one from a null chatApi, logs the error and starts disconnecting.
		UserInfo user = AppConfig.getUserInfo();
		if (user != null) {
			try {
				// 已用当前用户登录时不再重复登录
				if (chatApi.getLoginUserId() == null
						|| !chatApi.getLoginUserId().equals(user.uid)) {
					if (!TextUtils.isEmpty(user.chatAccount)
							&& !TextUtils.isEmpty(user.chatPassword)) {
						chatApi.login(user.chatAccount, user.chatPassword, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logMessage(LogLevel.ERROR, "登录失败: " + e.getMessage());
				startDisconnecting();
			}
		}
	}

	/**
	 * Every level is written with Log.e; only XMPP uses a separate tag, so the level only picks
	 * the tag.
	 */
	void logMessage(LogLevel level, String message) {
		switch (level) {
		case DEBUG:
			Log.e("tyler", message);
			break;
		case ERROR:
			Log.e("tyler", message);
			break;
		case INFO:
			Log.e("tyler", message);
			break;
		case WARN:
			Log.e("tyler", message);
			break;
		case XMPP:
			Log.e("xmpp", message);
			break;
		default:
			break;
		}
	}

	/**
	 * Plain write without locking; start and connect read the field inside synchronized blocks,
	 * while onReconnect and onDisconnected call this from library callbacks.
	 */
	void setState(ConnectionState state) {
		this.state = state;
	}

	private void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
		Log.i("tyler", "setStartTimestamp: " + this.startTimestamp);
	}

	/**
	 * Adds type-specific keys to the message's properties extension and creates the extension if
	 * the namespace lookup finds none. Each type writes its own media_type code. A location
	 * message, for example, also carries width, height, size, latitude, longitude and the location
	 * text. Types without a case, such as groupProps, add no media_type at all.
	 */
	private void addMessageProperties(ImChatMessage chatMessage, Message message) {
		JivePropertiesExtension property = (JivePropertiesExtension) message
				.getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
		if (property == null) {
			property = new JivePropertiesExtension();
			message.addExtension(property);
		}
		switch (chatMessage.imMessageType) {
		case text:
			property.setProperty("media_type", "3");
			break;
		case image:
			property.setProperty("width", String.valueOf(chatMessage.imgWidth));
			property.setProperty("height",
					String.valueOf(chatMessage.imgHeight));
			property.setProperty("size", (chatMessage.fileSize));
			property.setProperty("media_type", "2");
			break;
		case audio:
			property.setProperty("second",
					String.valueOf(chatMessage.audio_second));
			property.setProperty("size", (chatMessage.fileSize));
			property.setProperty("media_type", "1");
			break;
		case video:
			property.setProperty("second",
					String.valueOf(chatMessage.audio_second));
			property.setProperty("size", (chatMessage.fileSize));
			property.setProperty("width", String.valueOf(chatMessage.imgWidth));
			property.setProperty("height",
					String.valueOf(chatMessage.imgHeight));
			property.setProperty("media_type", "5");
			break;
		case location:
			property.setProperty("width", String.valueOf(chatMessage.imgWidth));
			property.setProperty("height",
					String.valueOf(chatMessage.imgHeight));
			property.setProperty("size", (chatMessage.fileSize));
			property.setProperty("latitude",
					String.valueOf(chatMessage.latitude));
			property.setProperty("longitude",
					String.valueOf(chatMessage.longitude));
			property.setProperty("location", chatMessage.location);
			property.setProperty("media_type", "4");
			break;
		case composition:
			property.setProperty("media_type", "6");
			break;
		case live:
			property.setProperty("media_type", "7");
			break;
		case groupGift:
			property.setProperty("media_type", "8");
			break;
		case groupShare:
			property.setProperty("media_type", "11");
			break;
		default:
			break;
		}
	}

	/**
	 * 发送聊天信息后，向客户端发送广播
	 *
	 * @param chatMessage
	 *            :聊天信息对象
	 * @param messageDirection
	 *            :聊天消息方向（输入消息或输出消息）
	 * @param messageStatus
	 *            :消息状态
	 */

	void broadcastSendResult(ChatMessage chatMessage,
			MESSAGE_DIRECTION messageDirection, MESSAGE_STATUS messageStatus,
			Bundle extendedData) {
		// Same action and entity as broadcastOutgoingResult, plus an extendedData bundle for
		// receivers that need more context.
		Intent intent = new Intent("action_send_message_result");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message",
				buildEntityItem(chatMessage, messageDirection, messageStatus));
		intent.putExtra("extendedData", extendedData);

		context.sendBroadcast(intent);
	}

	/**
	 * 处理收到的群聊消息：需要时发出通知，并广播给界面
	 *
	 * @param chatMessage
	 *            GroupChatMessage
	 * @throws JSONException
	 */

	private void handleGroupMessage(GroupChatMessage chatMessage) throws JSONException {
		// Live media is dropped entirely when AppConfig.supportsAudio is false, and getMediaInfo
		// must not return null. A message with a null body is ignored. The UI broadcast is sent
		// whenever a user is logged in; notification settings affect only the notification.
		Log.e("xmpp", chatMessage.toJsonString()); // 收到消息
		if (chatMessage.getMediaInfo().getMediaType() == ChatMediaType.LIVE
				&& !AppConfig.supportsAudio) {
			return;
		}
		if (chatMessage.getBody() == null) {
			return;
		}
		UserInfo loginUser = AppConfig.getUserInfo();
		if (loginUser != null) {
			Intent intent = new Intent();
			intent.setAction("action_new_group_message");
			intent.setPackage(context.getPackageName());
			if (XmppServiceNew.isNotificationEnabled()) {
				// The group lookup uses a DAO scoped to the user's uid and closed straight after.
				// A group not found locally still notifies, while a found group notifies only when
				// messageflag is exactly true, so a null flag stays silent.
				ImGroupDao dao = new ImGroupDao(loginUser.uid);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", chatMessage.getGroupId());
				ImGroup group = dao.findFirst(params);
				dao.close();
				boolean show = true;
				if (group != null) {
					show = group.messageflag != null && group.messageflag;
				}
				// Messages for the open conversation are broadcast but not notified;
				// notifyNewMessage further throttles to one per second.
				if (show && !chatMessage.getGroupId().equals(currentChatId)) {
					notifyNewMessage(chatMessage);
				}
			}
			intent.putExtra("message",
					buildEntityItem(chatMessage,
							MESSAGE_DIRECTION.INCOMING,
							MESSAGE_STATUS.SUCCESS));

			context.sendBroadcast(intent);
		}
	}

	/**
	 * 处理收到的直播消息并广播给界面
	 *
	 * @param chatMessage
	 *            :LiveBroadcastMessage接收到消息对象
	 * @throws JSONException
	 */

	private void handleLiveMessage(LiveBroadcastMessage chatMessage) throws JSONException {
		// Live messages are broadcast under their own action and never raise a notification.
		Log.i("xmpp", chatMessage.toJsonString()); // 收到消息
		if (chatMessage.getBody() == null) {
			return;
		}
		UserInfo loginUser = AppConfig.getUserInfo();
		if (loginUser != null) {
			Intent intent = new Intent();
			intent.setAction("action_new_live_message");
			intent.setPackage(context.getPackageName());
			intent.putExtra("message",
					buildEntityItem(chatMessage,
							MESSAGE_DIRECTION.INCOMING,
							MESSAGE_STATUS.SUCCESS));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 处理收到的单聊消息：忽略已屏蔽用户的消息，否则通知并广播给界面
	 *
	 * @param chatMessage
	 *            :P2PChatMessage接收到消息对象
	 * @throws JSONException
	 */

	private void handleP2PMessage(P2PChatMessage chatMessage) throws JSONException {

		// An incoming message from a player marked isIgnore is deleted by id and not broadcast. A
		// sender not found in the local player table is still notified, even if its conversation
		// is open, because the open-chat check needs a known player.
		Log.i("xmpp", chatMessage.toJsonString());
		if (chatMessage.getBody() != null) {
			UserInfo loginUser = AppConfig.getUserInfo();
			if (loginUser != null) {
				PlayerDao playerDao = new PlayerDao(loginUser.uid);
				Player player = playerDao.getPlayer(chatMessage.getFromUserId());
				playerDao.close();
				if (player != null && player.isIgnore != null
						&& player.isIgnore) {
					ChatMessageHelper2.deleteMessageById(chatMessage.getId());
				} else {
					Intent intent = new Intent();
					intent.setAction("action_new_p2p_message");
					intent.setPackage(context.getPackageName());
					if (player == null
							|| !player.uid.equals(currentChatId))
						if (XmppServiceNew.isNotificationEnabled())
							notifyNewMessage(chatMessage);
					intent.putExtra("message",
							buildEntityItem(chatMessage,
									MESSAGE_DIRECTION.INCOMING,
									MESSAGE_STATUS.SUCCESS));
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * 处理收到的聊天室消息并广播给界面
	 *
	 * @param chatMessage
	 *            :RoomChatMessage接收到消息对象
	 * @throws JSONException
	 */

	private void handleRoomMessage(RoomChatMessage chatMessage) throws JSONException {
		// Room messages are broadcast only; no notification is raised for them.
		Log.i("xmpp", chatMessage.toJsonString());
		if (chatMessage.getBody() == null) {
			return;
		}
		UserInfo loginUser = AppConfig.getUserInfo();
		if (loginUser != null) {
			Intent intent = new Intent();
			intent.setAction("action_new_room_message");
			intent.setPackage(context.getPackageName());
			intent.putExtra("message",
					buildEntityItem(chatMessage,
							MESSAGE_DIRECTION.INCOMING,
							MESSAGE_STATUS.SUCCESS));

			context.sendBroadcast(intent);
		}
	}

	/**
	 * 处理收到的系统消息并广播给界面
	 *
	 * @param chatMessage
	 *            :SystemMessage接收到消息对象
	 * @throws JSONException
	 */

	private void handleSystemMessage(SystemMessage chatMessage) throws JSONException {
		// System messages always notify when notifications are enabled, with no open-chat check,
		// and are broadcast under their own action.
		Log.i("xmpp", chatMessage.toJsonString()); // 收到消息
		if (chatMessage.getBody() == null) { // 系统消息时空均不作处理
			return;
		}
		UserInfo loginUser = AppConfig.getUserInfo();
		if (loginUser != null) {
			Intent intent = new Intent();
			intent.setAction("action_new_system_message");
			intent.setPackage(context.getPackageName());

			// 系统消息送金币
			Pattern p = Pattern.compile("^[\\s\\S]*?[获赠|奖励]-?\\d+[\\s\\S]*?金币[\\s\\S]*?$");
			Matcher m = p.matcher(chatMessage.getBody());
			if (m.matches()) {
				Log.e("tyler", "chatMessage.content");
				String txt = chatMessage.getBody();
				Intent rec_gold = new Intent("action_receive_gold");
				rec_gold.setPackage(context.getPackageName());
				rec_gold.putExtra("txt", txt);
				context.sendBroadcast(rec_gold);
			}
			if (XmppServiceNew.isNotificationEnabled()) {
				notifyNewMessage(chatMessage);
			}
			intent.putExtra("message",
					buildEntityItem(chatMessage,
							MESSAGE_DIRECTION.INCOMING,
							MESSAGE_STATUS.SUCCESS));
			context.sendBroadcast(intent);
			// 被踢出群
			if (chatMessage.getCommandType() == ChatMessageCommandType.REDIRECT_TO_GROUP_QUIT) {
				JSONObject cmd;
				try {
					cmd = new JSONObject(chatMessage.getBody());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				handleGroupQuit(cmd);
			}
		}
	}

	/**
	 * 处理收到的用户事件消息并广播给界面
	 *
	 * @param chatMessage
	 *            :UserEventMessage接收到消息对象
	 * @throws JSONException
	 */

	private void handleUserEventMessage(UserEventMessage chatMessage) throws JSONException {
		// Same broadcast and kick handling as system messages, but user events never raise a
		// notification.
		Log.i("xmpp", chatMessage.toJsonString()); // 收到消息
		if (chatMessage.getBody() == null) { // 消息为空时不作处理
			return;
		}
		UserInfo loginUser = AppConfig.getUserInfo();
		if (loginUser != null) {
			Intent intent = new Intent();
			intent.setAction("action_new_userevent_message");
			intent.setPackage(context.getPackageName());
			intent.putExtra("message",
					buildEntityItem(chatMessage,
							MESSAGE_DIRECTION.INCOMING,
							MESSAGE_STATUS.SUCCESS));
			context.sendBroadcast(intent);

			// 被踢出群
			if (chatMessage.getCommandType() == ChatMessageCommandType.REDIRECT_TO_GROUP_QUIT) {
				JSONObject cmd;
				try {
					cmd = new JSONObject(chatMessage.getBody());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				handleGroupQuit(cmd);
			}
		}
	}

	/**
	 * 广播正在发送的消息
	 */

	private void broadcastSendMessage(ChatMessageEntityItem messageEntity) {
		// Announces a message being sent under "action_send_message", separate from the
		// "action_send_message_result" broadcast that reports its outcome.
		Intent intent = new Intent("action_send_message");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", messageEntity);
		context.sendBroadcast(intent);
	}

	/** 分页读取发件箱中失败和可疑的消息并重发 */
	synchronized void resendFailedMessages(UserInfo loginUser) {

		// The store is opened under the argument's uid, while both queries filter by the uid of
		// the loginUser field.
		ChatMessageStorageAndroid cms = new ChatMessageStorageAndroid(context,
				"Messages" + loginUser.uid);

		List<ChatMessageEntityItem> list = new ArrayList<ChatMessageEntityItem>();
		// Pages through the failed messages, then the suspicious ones, 100 at a time, with the
		// offset advanced by each page's size. For example, 230 failed rows are read as pages of
		// 100, 100 and 30, and the empty fourth page ends the loop. A null or empty page ends a
		// loop.
		int pageCount = 100;
		int offset = 0;
		List<ChatMessageEntityItem> successMessageItems = cms
				.getFailedOutgoingMessages(this.loginUser.uid, 0, pageCount);
		while (successMessageItems != null && successMessageItems.size() > 0) {
			list.addAll(successMessageItems);
			offset += successMessageItems.size();
			successMessageItems = cms.getFailedOutgoingMessages(
					this.loginUser.uid, offset, pageCount);
		}

		offset = 0;
		List<ChatMessageEntityItem> suspiciousMessages = cms
				.getSuspiciousOutgoingMessages(this.loginUser.uid, 0, pageCount);
		while (suspiciousMessages != null && suspiciousMessages.size() > 0) {
			list.addAll(suspiciousMessages);
			offset += suspiciousMessages.size();
			suspiciousMessages = cms.getSuspiciousOutgoingMessages(
					this.loginUser.uid, offset, pageCount);
		}

		resendMessages(list);
	}

	/**
	 * Sends each collected message again through the API. A failing send, including every send
	 * when chatApi is null, is logged and the loop moves on. The list is cleared afterwards.
	 */
	private void resendMessages(List<ChatMessageEntityItem> suspiciousMessages) {
		if (suspiciousMessages.size() > 0) {
			Log.w("tyler", "-->Suspicious message: "
					+ suspiciousMessages.size());
			logMessage(LogLevel.WARN,
					"重发失败消息：" + suspiciousMessages.size());
			for (ChatMessageEntityItem sm : suspiciousMessages) {
				try {
					chatApi.sendMessage(sm.getMessageEntity());
				} catch (Exception e) {
					Log.w("tyler", e.getMessage());
				}
			}
			suspiciousMessages.clear();
		}
	}

	/**
	 * Broadcasts a kick only when the kicked group is the conversation currently open. A missing
	 * groupId reads as an empty string, which does not match a real chat id.
	 */
	private void handleGroupQuit(JSONObject cmd) {
		String groupId = cmd.optString("groupId");
		if (currentChatId == null || !currentChatId.equals(groupId))// 被踢出的不是当前对话
			return;

		Intent intent = new Intent("action_group_quit");
		intent.setPackage(context.getPackageName());
		intent.putExtra("groupId", cmd.optString("groupId"));
		context.sendBroadcast(intent);
	}

	/***
	 *
	 * 开始连接。 开启连接线程
	 *
	 */
	private void startConnecting() {
		// The state is set before the thread starts, so connect's loop runs and further start
		// calls return early.
		setState(ConnectionState.CONNECTING);
		new ConnectThread(this).start();
	}

	/** 初始化连接，并在连接中状态下循环尝试连接服务器 */
	final boolean connect() {
		synchronized (this) {
			// The monitor is held during each attempt and released during the 500 ms pause after
			// a failed attempt, so shutdown and disconnect can move state off CONNECTING and end
			// the loop. The method returns false only when initConnection fails. It returns true
			// even if the loop stops because state left CONNECTING before any attempt succeeded.
			if (initConnection(serverHost, serverPort, serverDomain,
					receiptEnabled) == false) {
				return false;
			}
			// 连接：
			while (state == ConnectionState.CONNECTING && chatApi != null) {
				logMessage(LogLevel.INFO, "正在连接到服务器：" + serverHost + ":"
						+ serverPort);
				try {
					// A successful connect reaches the break and ends the loop. A
					// NullPointerException from the attempt is swallowed and also reaches the
					// break, the same as a success.
					chatApi.connect();
				} catch (ChatLibException e) {
					e.printStackTrace();
					logMessage(LogLevel.ERROR, "连接服务器失败：" + e.getMessage());
					try {
						// The monitor is released during the pause. An interrupt is ignored, and
						// the loop re-checks state and chatApi before the next attempt.
						wait(500);
					} catch (InterruptedException ex) {
					}
					continue;
				} catch (NullPointerException e) {
				}
				break;
			}
		}
		return true;
	}

	private void startDisconnecting() {
		// The guard keeps repeated calls from starting a second DisconnectThread while one is
		// already pending.
		if (state != ConnectionState.DISCONNECTING) {
			setState(ConnectionState.DISCONNECTING);
			new DisconnectThread(ChatManager.this).start();
		}
	}

	final void disconnect() {
		synchronized (this) {
			if (chatApi != null) {
				logMessage(LogLevel.INFO, "正在断开服务器...");
				try {
					// chatApi is cleared only when disconnect succeeds. After a ChatLibException
					// or NullPointerException the reference is kept, so start still sees the old
					// API.
					chatApi.disconnect(false);
					chatApi = null;
				} catch (ChatLibException e) {
					e.printStackTrace();
					logMessage(LogLevel.ERROR, "断开服务器失败：" + e.getMessage());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void reloadServerConfig() {
		// Copies the current AppConfig values so the next connection picks up any configuration
		// change.
		serverHost = AppConfig.chatHost;
		serverDomain = AppConfig.chatDomain;
		serverPort = AppConfig.chatPort;
	}

	/**
	 * Zeroes the start timestamp and drops the API reference after clearing its statistics; no
	 * disconnect call is made on it here.
	 */
	private void resetConnection() {
		startTimestamp = 0;
		if (chatApi != null) {
			chatApi.clearStatistics();
			chatApi = null;
		}
	}

	/**
	 * 检查XMPP帐号是否可以登录
	 *
	 * @param userInfo
	 * @param startTimeout
	 * @return
	 */

	public synchronized Boolean checkUserReady(UserInfo userInfo,
			int startTimeout) {
		// Readiness is only a null check; startTimeout is not read.
		if (userInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取消息的预览文字
	 *
	 * @param resendFailedMessage
	 * @return
	 */

	public String getMessagePreview(ChatMessage message) {
		// Builds the notification text from the media type. getMediaInfo must not return null.
		// GIFT and PROP cast the message to GroupChatMessage and read different JSON keys,
		// "content" and "body", with fixed fallback texts when parsing fails. Types without a case
		// use resolveCommandText.
		String lastMessagePreview = "";
		switch (message.getMediaInfo().getMediaType()) {
		case IMAGE:
			lastMessagePreview = "图片";
			break;
		case VOICE:
			lastMessagePreview = "语音";
			break;
		case VIDEO:
			lastMessagePreview = "视频";
			break;
		case LOCATION:
			ChatMediaLocationInfo location = (ChatMediaLocationInfo) message
					.getMediaInfo();
			lastMessagePreview = (location.getLocation());
			break;
		case COMPOSITION:
			ChatMediaCompositionInfo composition = (ChatMediaCompositionInfo) message
					.getMediaInfo();
			lastMessagePreview = composition.getNickName() + "-"
					+ composition.getSongName();
			break;
		case LIVE:
			lastMessagePreview = message.getSubject();
			break;
		case GIFT:
			GroupChatMessage gcm = (GroupChatMessage) message;
			// 需要从json中解析出来。
			try {
				JSONObject t = new JSONObject(gcm.getBody());
				lastMessagePreview = t.optString("content");
			} catch (Exception e) {
				e.printStackTrace();
				lastMessagePreview = "群送礼";
			}
			break;
		case PROP:
			GroupChatMessage gcm2 = (GroupChatMessage) message;
			// 需要从json中解析出来。
			try {
				JSONObject t = new JSONObject(gcm2.getBody());
				lastMessagePreview = t.optString("body");
			} catch (Exception e) {
				e.printStackTrace();
				lastMessagePreview = "送道具";
			}
			break;
		case GROUPSHARE:
			lastMessagePreview = message.getSubject();
			break;
		default:
			lastMessagePreview = resolveCommandText(message);
			break;
		}
		return lastMessagePreview;
	}

	/**
	 * Uses the body as the preview unless a system message carries one of two chorus commands. For
	 * a chorus page, the body is parsed into ChorusEntity; any failure keeps the raw body.
	 */
	private String resolveCommandText(ChatMessage message) {
		String lastMessagePreview;
		lastMessagePreview = message.getBody();
		if (message.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			SystemMessage msg = (SystemMessage) message;
			ChatMessageCommandType type = msg.getCommandType();
			if (type == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {
				// 合唱

				try {
					JSONObject json = new JSONObject(message.getBody());
					ChorusEntity chorusEntity = new ChorusEntity(json);
					lastMessagePreview = "您的好友" + chorusEntity.name
							+ "刚刚发起了一个合唱《" + (chorusEntity.songName)
							+ "》，快去和他合唱一曲吧";
				} catch (Exception e) {
				}
			} else if (type == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {
				// The body is taken to hold two JSON objects joined by "},{", and the second is
				// parsed. For example, {"a":1},{"playerName":"P","compositionName":"C"} yields
				// "P根据您发起的合唱生成了新的作品《C》". A parse failure leaves the generic sentence. An empty
				// body makes substring throw before that sentence is set, so the raw body stays.
				lastMessagePreview = (message.getBody());
				try {
					String body = message.getBody();
					int i = body.indexOf("},{") + 2;
					body = body.substring(i, body.length());
					lastMessagePreview = "根据您发起的合唱生成了新的作品";
					JSONObject json = new JSONObject(body);

					lastMessagePreview = json.optString("playerName", "")
							+ "根据您发起的合唱生成了新的作品《"
							+ (json.optString("compositionName", "")) + "》";
				} catch (Exception e) {
				}
			}
		}
		return lastMessagePreview;
	}

	/***
	 *
	 * 停止运行并断开连接
	 *
	 */
	public void stopRunning() {
		if (running == false) {
			Log.e("tyler", "Not running: state=" + state);
			return;
		}
		// Reloads the config before disconnecting so the next start uses current AppConfig
		// values.
		reloadServerConfig();
		running = false;
		// startDisconnecting changes state to DISCONNECTING before its thread runs, so a start
		// called right after this does not return early.
		startDisconnecting();
	}

	@Override
	public void onConnected() {
		logMessage(LogLevel.INFO, "onConnected");
		// Login follows straight after the library reports the connection; a failed login in
		// loginChatAccount starts a disconnect.
		loginChatAccount();
	}

	/**
	 * 断开连接
	 */

	@Override
	public void onDisconnected() {
		logMessage(LogLevel.INFO, "onDisconnected");
		// Leaving CONNECTING lets the next start proceed past its early return.
		setState(ConnectionState.DISCONNECTED);
	}

	/**
	 * 被踢下线：关闭连接并通知用户退出
	 */

	@Override
	public void onKicked() {
		logMessage(LogLevel.INFO, "onKicked");
		// Acts only in the CONNECTED state. shutdown stops and disconnects only if running is set,
		// and the logout broadcast uses the application instance as its context rather than the
		// context field.
		if (state == ConnectionState.CONNECTED) {
			shutdown();
			Intent intent = new Intent("action_user_logout");
			intent.setPackage(MApplication.getInstance().getPackageName());
			intent.putExtra("message", "您的账号已在其他设备登录");
			MApplication.getInstance().sendBroadcast(intent);
		}
	}

	/**
	 * 开始登录
	 */

	@Override
	public void onLogin() {
		// Work after login is handed to a LoginThread so this callback returns immediately.
		new LoginThread(ChatManager.this).start();
	}

	/**
	 * 登出而已
	 */

	@Override
	public void onLogout() {
		logMessage(LogLevel.INFO, "onLogout");
	}

	/**
	 * 群消息
	 */

	@Override
	public void onReceiveMessage(GroupChatMessage message) throws JSONException {
		// Each receive callback logs the body and delegates to its handler; a JSONException from
		// the handler propagates to the library.
		logMessage(LogLevel.XMPP,
				"onReceiveMessage GroupChatMessage " + message.getBody());
		handleGroupMessage(message);
	}

	/**
	 * 直播
	 */

	@Override
	public void onReceiveMessage(LiveBroadcastMessage message) throws JSONException {
		logMessage(LogLevel.XMPP, "onReceiveMessage LiveBroadcastMessage getGroupId:"
						+ message.getGroupId());
		logMessage(LogLevel.XMPP,
				"onReceiveMessage LiveBroadcastMessage " + message.getBody());
		handleLiveMessage(message);
	}

	/**
	 * 对话
	 */

	@Override
	public void onReceiveMessage(P2PChatMessage message) throws JSONException {
		logMessage(LogLevel.XMPP,
				"onReceiveMessage P2PChatMessage " + message.getBody());
		handleP2PMessage(message);
	}

	/**
	 * 房间
	 */

	@Override
	public void onReceiveMessage(RoomChatMessage message) throws JSONException {
		logMessage(LogLevel.XMPP,
				"onReceiveMessage RoomChatMessage " + message.getBody());
		handleRoomMessage(message);
	}

	/**
	 * 系统
	 */

	@Override
	public void onReceiveMessage(SystemMessage message) throws JSONException {
		logMessage(LogLevel.XMPP,
				"onReceiveMessage SystemMessage " + message.getBody());
		handleSystemMessage(message);
	}

	/**
	 * 电视盒子消息，只记录日志
	 */

	@Override
	public void onReceiveMessage(TVBoxMessage message) {
		logMessage(LogLevel.XMPP,
				"onReceiveMessage TVBoxMessage " + message.getBody());
	}

	/**
	 * 用户事件
	 */

	@Override
	public void onReceiveMessage(UserEventMessage message) throws JSONException {
		logMessage(LogLevel.XMPP,
				"onReceiveMessage UserEventMessage " + message.getBody());
		handleUserEventMessage(message);
	}

	/**
	 * 重新连接
	 */

	@Override
	public void onReconnect() {
		logMessage(LogLevel.INFO, "onReconnect");
		// Marking CONNECTING makes start return early during the library's own reconnect.
		setState(ConnectionState.CONNECTING);
	}

	@Override
	public void onSendMessageFailed(ChatMessage message) {
		// Reports the failure as an OUTGOING FAILED entity on "action_send_message_result".
		logMessage(LogLevel.INFO, "onSendMessageFailed " + message.getSubject());
		broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING,
				MESSAGE_STATUS.FAILED);
	}

	/**
	 * 重新发送消息
	 */

	@Override
	public void onSendMessageRetry(ChatMessage message, int retryCount) {

	}

	/**
	 * 发送消息成功
	 */

	@Override
	public void onSendMessageSuccess(ChatMessage message) {
		// Reports success on the same action with status SUCCESS.
		logMessage(LogLevel.XMPP,
				"onSendMessageSuccess " + message.getBody());
		broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING,
				MESSAGE_STATUS.SUCCESS);
	}

	/**
	 * 广播发出消息的结果
	 *
	 * @param message
	 *            ：聊天信息对象
	 */

	final void broadcastOutgoingResult(ChatMessage message,
			MESSAGE_DIRECTION messageDirection, MESSAGE_STATUS messageStatus) {
		// Same action and entity as broadcastSendResult, without the extendedData bundle.
		Intent intent = new Intent("action_send_message_result");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message",
				buildEntityItem(message, messageDirection, messageStatus));

		context.sendBroadcast(intent);
	}

	/***
	 * 启动与消息服务器的连接
	 */

	public boolean start() {

		if (state == ConnectionState.CONNECTING) {
			// 正在连接中，不需要再连接
			return true;
		}
		// Connecting requires AppConfig.autoLogin to be false; otherwise a toast is shown and
		// false is returned with no state change.
		if (AppConfig.autoLogin == false) {
			synchronized (this) {
				this.loginUser = AppConfig.getUserInfo();
				if (loginUser == null) {
					// 未登陆操作
					return false;
				}
				// A new connection is built only when there is no API, the API has no login, or it
				// is logged in under another chat account; otherwise the current API is kept.
				if (chatApi == null || chatApi.getLoginUserId() == null
						|| !loginUser.chatAccount.equals(chatApi.getLoginUserId())) {
					if (null == serverHost || serverHost.isEmpty()) {
						logMessage(LogLevel.ERROR, "服务器地址不能为空！");
						return false;
					}
					// Ports outside 1 to 65535 are rejected before any state changes; for example
					// 0 and 70000 both return false.
					if (serverPort <= 0 || serverPort > 65535) {
						logMessage(LogLevel.ERROR, "端口错误[1-65535]!");
						return false;
					}

					if (null == serverDomain || serverDomain.isEmpty()) {
						serverDomain = serverHost;
					}
					// Order: drop the old API, stamp the start time, mark running, then move to
					// CONNECTING last so a concurrent start cannot slip in early.
					resetConnection();
					setStartTimestamp(System.currentTimeMillis());
					running = true;
					// 连接到服务器：
					prepareLogin();
					startConnecting();
				} else {
					// 已经有一个连接对象了，不需要重新创建连接
					logMessage(LogLevel.INFO, chatApi.getLoginUserId());
				}
			}
			// true means connecting has started or was not needed, not that the server is
			// reachable.
			return true;
		} else {
			ToastUtils.show2(
							"你当前聊天库版本过低,请升级最新版本,否则导致聊天功能不可使用!");
			return false;
		}
	}

	private void notifyNewMessage(ChatMessage chatMessage) {
		// 1秒内只提示一次
		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			return;
		}

		lastNotifyTime = System.currentTimeMillis();
		// 通知图标资源
		int icon = R.drawable.ic_launcher;
		String title = null;

		// 点击通知进入主界面
		Intent intent = new Intent(context, MainActivity.class);
		// AppConfig.getUserInfo() must be non-null here. Its uid goes in as "tag", and the message
		// id doubles as the notification id.
		intent.putExtra("tag", AppConfig.getUserInfo().uid);
		intent.putExtra("message",
				buildEntityItem(chatMessage,
						MESSAGE_DIRECTION.INCOMING,
						MESSAGE_STATUS.SUCCESS));

		String msg = null;
		// Non-system previews get the sender nickname prefixed unless they already start with it.
		// Subjects built by describeMessage, such as "A:开启了直播" for nickname A, are left as they
		// are, while "图片" becomes "A:图片".
		if (chatMessage.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			msg = "系统消息:" + getMessagePreview(chatMessage);
		} else {
			msg = getMessagePreview(chatMessage);
			if (!msg.startsWith(chatMessage.getFromUserNickName())) {
				msg = chatMessage.getFromUserNickName() + ":" + msg;
			}
		}
		Notifier.show(icon, chatMessage.getId(), title, msg, intent);
	}

}
