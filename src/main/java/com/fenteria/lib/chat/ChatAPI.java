/*
 * Base class for a chat client: it holds one connection, seven per-kind message managers and an
 * optional message store, and passes their events on to lists of registered listeners. A subclass
 * fills in the connection and managers through setupManagers, which init calls after setting the
 * store, and tears them down in teardownManagers, which uninit calls. Each typed send method
 * counts the attempt, checks the login, builds the message, stores it as SENDING and hands it to
 * its manager. The managers report back through onSendMessageSuccess, Failed and Retry, which
 * update the stored status and then route by message type to the matching listener list. Incoming
 * messages are written to the store first and are counted and dispatched only when that write
 * returns true.
 */
package com.fenteria.lib.chat;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.AdminManager;
import com.fenteria.lib.chat.manager.GroupChatManager;
import com.fenteria.lib.chat.manager.LiveBroadcastChatManager;
import com.fenteria.lib.chat.manager.P2PChatManager;
import com.fenteria.lib.chat.manager.RoomChatManager;
import com.fenteria.lib.chat.manager.TVBoxChatManager;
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
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.IChatMessageStorage;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聊天API，要进行聊天，最好继承该类
 * 
 * 
 */
public abstract class ChatAPI implements IChatConnectionListener, IP2PChatManagerEventListener,
		IP2PChatManagerListener, IGroupChatManagerListener, IRoomChatManagerListener, ITVBoxChatManagerListener,
		IAdminManagerListener, ILiveBroadcastChatManagerListener {
	protected static final Logger logger = LoggerFactory.getLogger(ChatAPI.class);
	/**
	 * Nothing in this class assigns the connection, so a subclass must set it before connect,
	 * disconnect, login or logout dereference it.
	 */
	protected IChatConnection connection = null;
	/**
	 * Optional. Each helper that touches it checks for null first, then either reports the write
	 * as done (returns true) or skips the status update.
	 */
	protected IChatMessageStorage messageStorage = null;
	/**
	 * All managers stay null until the subclass's setupManagers fills them in; the send, join,
	 * leave and resend paths call them directly.
	 */
	protected P2PChatManager p2pChatManager = null;
	protected RoomChatManager roomChatManager = null;
	protected GroupChatManager groupChatManager = null;
	protected AdminManager adminManager = null;
	protected TVBoxChatManager tvboxManager = null;
	protected LiveBroadcastChatManager liveBroadcastManager = null;
	/**
	 * checkLogin reads only this field. It is set after connection.login returns without throwing,
	 * and cleared by logout, onLogout and onDisconnected.
	 */
	protected String loginUserId = null;
	protected String loginUserPwd = null;
	protected String loginUserAgent = null;
	// 设置后，把所有发出的消息都保存到这一个类目中去
	protected String outgoingMessageCategory = null;
	// 发送消息结果统计信息
	protected AtomicInteger messageSuccCount = new AtomicInteger(0);
	/**
	 * The counters are atomic, so increments from the send methods and from manager callbacks need
	 * no shared lock.
	 */
	protected AtomicInteger messageFailedCount = new AtomicInteger(0);
	// 消息发送数量
	protected AtomicInteger messageSendAttempt = new AtomicInteger(0);
	// 消息收取数量
	protected AtomicInteger messageReceived = new AtomicInteger(0);

	/** 通用的聊天服务器连接状态监听器 */
	private final Collection<IChatConnectionListener> chatConnectionListeners = new CopyOnWriteArrayList<IChatConnectionListener>();
	/** 处理聊天消息监听器的集合，对往返消息进行处理 */
	private final Collection<IP2PChatManagerListener> chatManagerListeners = new CopyOnWriteArrayList<IP2PChatManagerListener>();
	/** 用户事件消息监听器的集合 */
	private final Collection<IP2PChatManagerEventListener> chatManagerEventListeners = new CopyOnWriteArrayList<IP2PChatManagerEventListener>();
	/** 群聊天管理 **/
	private final Collection<IGroupChatManagerListener> groupManagerListeners = new CopyOnWriteArrayList<IGroupChatManagerListener>();
	/** 系统通知管理器 **/
	private final Collection<IAdminManagerListener> adminManagerListeners = new CopyOnWriteArrayList<IAdminManagerListener>();
	/** 房间聊天管理 **/
	private final Collection<IRoomChatManagerListener> roomManagerListeners = new CopyOnWriteArrayList<IRoomChatManagerListener>();
	/** TVBox管理器 **/
	private final Collection<ITVBoxChatManagerListener> tvboxManagerListeners = new CopyOnWriteArrayList<ITVBoxChatManagerListener>();
	/** 直播间聊天管理 **/
	private final Collection<ILiveBroadcastChatManagerListener> liveBroadcastManagerListeners = new CopyOnWriteArrayList<ILiveBroadcastChatManagerListener>();

	/**
	 * 响应单聊消息的发送结果
	 * 
	 * @param message
	 * @param status
	 * @param retryCount
	 */
	private void callChatMessageStatusListener(final P2PChatMessage message, final MessageStatus status,
			final int retryCount) {
		// Walks a snapshot of the copy-on-write list, so a listener may add or remove listeners
		// during dispatch. A listener that throws stops delivery to the listeners after it.
		for (IP2PChatManagerListener listener : chatManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				// retryCount is used only for RESEND. All three MessageStatus values have a case,
				// so no default branch is reached.
				listener.onSendMessageRetry(message, retryCount);
			}
		}
	}

	/**
	 * Runs from onConnected after logging and notifies each connection listener in registration
	 * order.
	 */
	private void callConnectionConnectedListener() {
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onConnected();
		}
	}

	private void callConnectionDisconnectedListener() {
		// Runs from onDisconnected only after the login fields are cleared, so listeners already
		// see getLoginUserId() as null.
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onDisconnected();
		}
	}

	private void callConnectionKickedListener() {
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onKicked();
		}
	}

	private void callConnectionLoginListener() {
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onLogin();
		}
	}

	private void callConnectionLogoutListener() {
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onLogout();
		}
	}

	private void callConnectionReconnectListener() {
		for (IChatConnectionListener l : chatConnectionListeners) {
			l.onReconnect();
		}
	}

	private void callGroupMessageStatusListener(final GroupChatMessage message, final MessageStatus status,
			final int retryCount) {
		// Same three-way status switch as the P2P dispatcher, but over the group listener list.
		for (IGroupChatManagerListener listener : groupManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}

		}
	}

	private void callLiveBroadcastMessageStatusListener(final LiveBroadcastMessage message, final MessageStatus status,
			final int retryCount) {
		// Same status mapping, over the live-broadcast listener list.
		for (ILiveBroadcastChatManagerListener listener : liveBroadcastManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}

		}
	}

	/**
	 * 统一的响应消息发送不同状态的函数，根据消息类型不同，转向不同的监听器
	 * 
	 * @param message
	 * @param status
	 * @param retryCount
	 */
	private void callMessageStatusListener(ChatMessage message, MessageStatus status, int retryCount) {
		// The store is updated before any listener runs, so a listener that reads storage sees the
		// new state: FAILED, SUCCESS, or SENDING for a retry.
		updateOutgoingMessageStatusFromStorage(message, status);
		// Each cast relies on getMessageType agreeing with the runtime class; for example, a
		// PERSONAL_MESSAGE whose object is not a P2PChatMessage throws ClassCastException.
		switch (message.getMessageType()) {
		case PERSONAL_MESSAGE:
			callChatMessageStatusListener((P2PChatMessage) message, status, retryCount);
			break;
		case GROUP_MESSAGE:
			callGroupMessageStatusListener((GroupChatMessage) message, status, retryCount);
			break;
		case USER_EVENT_MESSAGE:
			callUserEventStatusListener((UserEventMessage) message, status, retryCount);
			break;
		case SYSTEM_MESSAGE:
			callSystemMessageStatusListener((SystemMessage) message, status, retryCount);
			break;
		case ROOM_MESSAGE:
			callRoomMessageStatusListener((RoomChatMessage) message, status, retryCount);
			break;
		case TVBOX_MESSAGE:
			callTVBoxMessageStatusListener((TVBoxMessage) message, status, retryCount);
			break;
		case LIVE_BROADCAST_MESSAGE:
			callLiveBroadcastMessageStatusListener((LiveBroadcastMessage) message, status, retryCount);
			break;
		default:
			// An unknown type is only logged. Its storage status has already been changed above.
			logger.error("Unknown message type!");
		}
	}

	private void callReceiveAdminMessageListener(final SystemMessage message) throws JSONException {
		// Receive dispatchers run only after the message has been stored and counted. A
		// JSONException from a listener propagates to the onReceiveMessage caller and skips the
		// listeners after it.
		for (IAdminManagerListener adminManagerListener : adminManagerListeners) {
			adminManagerListener.onReceiveMessage(message);
		}
	}

	private void callReceiveGroupMessageListener(final GroupChatMessage message) throws JSONException {
		for (IGroupChatManagerListener l : groupManagerListeners) {
			l.onReceiveMessage(message);
		}
	}

	private void callReceiveLiveBroadcastMessageListener(final LiveBroadcastMessage message) throws JSONException {
		for (ILiveBroadcastChatManagerListener l : liveBroadcastManagerListeners) {
			l.onReceiveMessage(message);
		}
	}

	private void callReceiveP2PMessageListener(final P2PChatMessage message) throws JSONException {
		for (IP2PChatManagerListener l : chatManagerListeners) {
			l.onReceiveMessage(message);
		}
	}

	private void callReceiveRoomMessageListener(RoomChatMessage message) throws JSONException {
		for (IRoomChatManagerListener l : roomManagerListeners) {
			l.onReceiveMessage(message);
		}
	}

	/**
	 * Unlike the other receive dispatchers, the TVBox path declares no JSONException.
	 */
	private void callReceiveTVBoxMessageListener(TVBoxMessage message) {
		for (ITVBoxChatManagerListener l : tvboxManagerListeners) {
			l.onReceiveMessage(message);
		}
	}

	private void callReceiveUserEventListener(UserEventMessage message) throws JSONException {
		for (IP2PChatManagerEventListener l : chatManagerEventListeners) {
			l.onReceiveMessage(message);
		}
	}

	private void callRoomMessageStatusListener(final RoomChatMessage message, final MessageStatus status,
			final int retryCount) {
		// Room send results go only to room listeners, in the same FAILED/SUCCESS/RESEND pattern.
		for (IRoomChatManagerListener listener : roomManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}
		}
	}

	private void callSystemMessageStatusListener(final SystemMessage message, final MessageStatus status,
			final int retryCount) {
		// Results for system messages go to the admin listener list, which also receives incoming
		// system messages.
		for (IAdminManagerListener listener : adminManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}

		}
	}

	private void callTVBoxMessageStatusListener(final TVBoxMessage message, final MessageStatus status,
			final int retryCount) {
		// TVBox send results follow the same pattern over the TVBox listener list.
		for (ITVBoxChatManagerListener listener : tvboxManagerListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}
		}
	}

	private void callUserEventStatusListener(final UserEventMessage message, final MessageStatus status,
			final int retryCount) {
		// User-event results go to the event listener list, not the P2P message listeners, even
		// though resendMessage and both user senders send these messages through the P2P manager.
		for (IP2PChatManagerEventListener listener : chatManagerEventListeners) {
			switch (status) {
			case FAILED:
				listener.onSendMessageFailed(message);
				break;
			case SUCCESS:
				listener.onSendMessageSuccess(message);
				break;
			case RESEND:
				listener.onSendMessageRetry(message, retryCount);
			}
		}
	}

	/**
	 * 检查是否已经登录成功
	 * 
	 * @throws ChatLibException
	 */
	private void checkLogin() throws ChatLibException {
		// Only the stored user id is tested, not the connection itself, so sends are accepted from
		// a successful login until logout, onLogout or onDisconnected clears it.
		if (loginUserId == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_NOT_LOGIN, "Not login");
		}
	}

	/**
	 * 从存储中读取消息信息，用来获取到底是哪个类型的消息
	 * 
	 * @param messageId
	 * @return
	 */
	private ChatMessage getOutgoingMessageFromStorage(String messageId) {
		// With no store this returns null, which resendMessage reports as message not found.
		return messageStorage != null ? messageStorage.readOutgoingMessage(messageId) : null;
	}

	/**
	 * 更新消息的发送状态
	 * 
	 * @param message
	 * @param status
	 */
	private void updateOutgoingMessageStatusFromStorage(ChatMessage message, MessageStatus status) {
		// RESEND maps to SENDING, so a retried message shows as in flight again rather than
		// failed. Without a store, no status is kept anywhere.
		if (messageStorage != null)
			switch (status) {
			case FAILED:
				messageStorage.updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.FAILED);
				break;
			case SUCCESS:
				messageStorage.updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.SUCCESS);
				break;
			case RESEND:
				messageStorage.updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.SENDING);
				break;
			}
	}

	public void addAdminManagerListener(IAdminManagerListener listener) {
		// Null listeners and listeners already registered are skipped, so registering the same
		// object twice does not double its notifications.
		if (listener != null && !adminManagerListeners.contains(listener)) {
			adminManagerListeners.add(listener);
		}

	}

	public void addChatMessageListener(final IP2PChatManagerListener listener) {
		if (listener != null && !chatManagerListeners.contains(listener))
			chatManagerListeners.add(listener);
	}

	public void addConnectionListener(IChatConnectionListener listener) {
		// The same duplicate and null guard applies to every add method below.
		if (listener != null && !chatConnectionListeners.contains(listener)) {
			chatConnectionListeners.add(listener);
		}
	}

	public void addGroupChatManagerListener(IGroupChatManagerListener listener) {
		if (listener != null && !groupManagerListeners.contains(listener))
			groupManagerListeners.add(listener);
	}

	public void addLiveBroadcastChatManagerListener(ILiveBroadcastChatManagerListener listener) {
		if (listener != null && !liveBroadcastManagerListeners.contains(listener))
			liveBroadcastManagerListeners.add(listener);
	}

	public void addRoomChatManagerListener(IRoomChatManagerListener listener) {
		if (listener != null && !roomManagerListeners.contains(listener))
			roomManagerListeners.add(listener);
	}

	public void addTVBoxChatManagerListener(ITVBoxChatManagerListener listener) {
		if (listener != null && !tvboxManagerListeners.contains(listener))
			tvboxManagerListeners.add(listener);
	}

	public void addUserEventListener(final IP2PChatManagerEventListener listener) {
		if (listener != null && !chatManagerEventListeners.contains(listener))
			chatManagerEventListeners.add(listener);
	}

	public void clearAdminManagerListener() {
		// clear empties a list at once; a dispatch loop already running keeps its own snapshot and
		// finishes.
		adminManagerListeners.clear();
	}

	public void clearChatMessageListeners() {
		chatManagerListeners.clear();
	}

	public void clearGroupChatManagerListeners() {
		groupManagerListeners.clear();
	}

	public void clearLiveBroadcastChatManagerListener() {
		liveBroadcastManagerListeners.clear();
	}

	public void clearRoomChatManagerListeners() {
		roomManagerListeners.clear();
	}

	/**
	 * 清除收发统计信息
	 */
	public void clearStatistics() {
		// Each counter is reset on its own; the four are not zeroed as one atomic step.
		this.messageSuccCount.set(0);
		this.messageFailedCount.set(0);
		this.messageSendAttempt.set(0);
		this.messageReceived.set(0);
	}

	public void clearTVBoxChatManagerListener() {
		tvboxManagerListeners.clear();
	}

	public void clearUserEventListeners() {
		chatManagerEventListeners.clear();
	}

	public void connect() throws ChatLibException {
		// This needs the connection assigned by the subclass. A ChatLibException from the
		// connection passes straight to the caller.
		connection.connect();
	}

	public void disconnect(final boolean isLongClose) throws ChatLibException {
		// isLongClose is passed through unchanged. uninit calls this with false.
		connection.disconnect(isLongClose);
	}

	/**
	 * 查询聊天消息历史记录数量
	 * 
	 * @return
	 */
	public int getHistoryMessageCount() {
		return 0;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public int getMessageFailedCount() {
		return messageFailedCount.get();
	}

	public int getMessageReceived() {
		return messageReceived.get();
	}

	public int getMessageSendAttempt() {
		return messageSendAttempt.get();
	}

	/**
	 * 消息存储器
	 * 
	 * @return
	 */
	public IChatMessageStorage getMessageStorage() {
		return messageStorage;
	}

	public int getMessageSuccCount() {
		return messageSuccCount.get();
	}

	public boolean init(IChatMessageStorage messageStorage) {
		// The store is set before setupManagers runs, so it is already in place while the managers
		// are built. On failure the store stays set and false is returned.
		this.messageStorage = messageStorage;
		if (!setupManagers()) {
			logger.error("setup managers failed!");
			return false;
		}
		return true;
	}

	public boolean isJoinedRoom(String roomName) {
		return roomChatManager.isJoined();
	}

	/**
	 * 加入房间
	 * 
	 * @param roomName
	 *            如果为'null'，表示加入大厅
	 * @param roomPwd
	 * @throws ChatLibException
	 */
	public void joinRoom(final String roomName, final String roomPwd) throws ChatLibException {
		// Login is checked first, so storage is not read when nobody is logged in.
		checkLogin();
		// A null roomName selects the lobby id "public". roomUid is just the logged-in user id.
		final String roomUid = loginUserId, roomId = roomName != null ? roomName : "public";
		// This needs a non-null store and a non-null Long, since the value is unboxed below. It is
		// a millisecond timestamp turned into a Date for the room manager, so 0 would mean the
		// epoch.
		Long lastRoomMessageDate = messageStorage.getLastRoomMessageDate(roomId);
		roomChatManager.joinRoom(roomUid, roomId, new Date(lastRoomMessageDate.longValue()));
	}

	public void leaveRoom() throws ChatLibException {
		// Leaving also requires a login; the room manager decides what leaving means when no room
		// was joined.
		checkLogin();
		roomChatManager.leaveRoom();
	}

	public void login(final String usr, final String pwd, final String agent) throws ChatLibException {
		// The user fields are recorded only if connection.login returns normally. If it throws,
		// the previous login state is kept.
		this.connection.login(usr, pwd, agent);
		this.loginUserId = usr;
		this.loginUserPwd = pwd;
		this.loginUserAgent = agent;
	}

	public void logout() throws ChatLibException {
		// Local state is cleared only if connection.logout does not throw; onLogout clears the
		// same fields again when it runs.
		this.connection.logout();
		this.loginUserId = null;
		this.loginUserPwd = null;
		this.loginUserAgent = null;
	}

	@Override
	public void onConnected() {
		logger.info("onConnected");
		callConnectionConnectedListener();
	}

	@Override
	public void onDisconnected() {
		logger.info("onDisconnected");
		// 清除登录时的相关信息
		this.loginUserId = null;
		this.loginUserPwd = null;
		this.loginUserAgent = null;
		callConnectionDisconnectedListener();
	}

	@Override
	public void onKicked() {
		logger.info("onKicked");
		// Unlike disconnect and logout, a kick leaves the stored login fields unchanged.
		callConnectionKickedListener();
	}

	@Override
	public void onLogin() {
		logger.info("onLogin");
		callConnectionLoginListener();
	}

	@Override
	public void onLogout() {
		logger.info("onLogout");
		// The fields are cleared before listeners run, the same order as onDisconnected.
		this.loginUserId = null;
		this.loginUserPwd = null;
		this.loginUserAgent = null;
		callConnectionLogoutListener();
	}

	@Override
	public void onReceiveMessage(GroupChatMessage message) throws JSONException {
		// The store acts as the gate: when writeIncomingMessage returns false, the message is
		// neither counted nor delivered. With no store, every message passes.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveGroupMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(LiveBroadcastMessage message) throws JSONException {
		// Same store, count, then dispatch order as the group handler.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveLiveBroadcastMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(final P2PChatMessage message) throws JSONException {
		// P2P messages reach only chatManagerListeners; user events arriving through the same
		// manager use the event list instead.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveP2PMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(RoomChatMessage message) throws JSONException {
		// Room messages pass the same storage gate before the received counter moves.
		if (saveIncomingMessageToStorage(message)) {
			messageReceived.incrementAndGet();
			callReceiveRoomMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(SystemMessage message) throws JSONException {
		// Incoming system messages go to the admin listener list.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveAdminMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(TVBoxMessage message) {
		// TVBox messages also count toward getMessageReceived when stored.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveTVBoxMessageListener(message);
		}
	}

	@Override
	public void onReceiveMessage(final UserEventMessage message) throws JSONException {
		// User events pass the same gate and go to the event listener list.
		if (saveIncomingMessageToStorage(message)) {
			// 消息接收数量会改变
			messageReceived.incrementAndGet();
			callReceiveUserEventListener(message);
		}
	}

	@Override
	public void onReconnect() {
		logger.info("onReconnect");
		// Reconnect only forwards the event; the login fields are left untouched.
		callConnectionReconnectListener();
	}

	/**
	 * The failure counter is raised before dispatch, so a listener reading getMessageFailedCount
	 * already includes this message. The 0 retry count is passed because FAILED ignores it.
	 */
	@Override
	public void onSendMessageFailed(ChatMessage message) {
		// 消息发送失败
		messageFailedCount.incrementAndGet();
		callMessageStatusListener(message, MessageStatus.FAILED, 0);
		logger.error("message send failed: {}", message.getId());
	}

	/**
	 * A retry changes no counter. Only the stored status (back to SENDING) and the listeners,
	 * given the retry number, are updated.
	 */
	@Override
	public void onSendMessageRetry(ChatMessage message, int retry) {
		// 消息重试等待
		callMessageStatusListener(message, MessageStatus.RESEND, retry);
		logger.info("message retry {}: {}", retry, message.getId());
	}

	@Override
	public void onSendMessageSuccess(ChatMessage message) {
		// 消息发送成功
		messageSuccCount.incrementAndGet();
		// Success is counted before dispatch, as with failure. Success plus failure counts can
		// stay below attempts while sends are pending or were rejected early.
		callMessageStatusListener(message, MessageStatus.SUCCESS, 0);
		logger.debug("message send success: {}", message.getId());
	}

	public void removeAdminManagerListener(IAdminManagerListener listener) {
		// Removing a listener that is null or was never added leaves the list unchanged.
		adminManagerListeners.remove(listener);
	}

	public void removeChatMessageListener(IP2PChatManagerListener listener) {
		chatManagerListeners.remove(listener);
	}

	public void removeConnectionListener(IChatConnectionListener listener) {
		chatConnectionListeners.remove(listener);
	}

	public void removeGroupChatManagerListener(IGroupChatManagerListener listener) {
		groupManagerListeners.remove(listener);
	}

	public void removeLiveBroadcastChatManagerListener(ILiveBroadcastChatManagerListener listener) {
		liveBroadcastManagerListeners.remove(listener);
	}

	public void removeRoomChatManagerListener(IRoomChatManagerListener listener) {
		roomManagerListeners.remove(listener);
	}

	public void removeTVBoxChatManagerListener(ITVBoxChatManagerListener listener) {
		tvboxManagerListeners.remove(listener);
	}

	public void removeUserEventListener(IP2PChatManagerEventListener listener) {
		chatManagerEventListeners.remove(listener);
	}

	public void resendMessage(String messageId) throws ChatLibException {
		// The message comes only from storage, so a resend needs a store that still holds the
		// outgoing message; with no store this always throws.
		ChatMessage message = getOutgoingMessageFromStorage(messageId);
		if (message == null) {
			// A missing message uses the same error code as an unrecognised class below.
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Message not found");
		}
		// Back to SENDING before a manager takes it: its worker may report the send at once.
		updateOutgoingMessageStatusFromStorage(message, MessageStatus.RESEND);
		// The runtime class picks the manager; UserEventMessage shares the P2P manager with
		// P2PChatMessage. Resends do not raise messageSendAttempt.
		if (message instanceof P2PChatMessage) {
			p2pChatManager.sendMessage((P2PChatMessage) message);
		} else if (message instanceof UserEventMessage) {
			p2pChatManager.sendMessage((UserEventMessage) message);
		} else if (message instanceof SystemMessage) {
			adminManager.sendMessage((SystemMessage) message);
		} else if (message instanceof GroupChatMessage) {
			groupChatManager.sendMessage((GroupChatMessage) message);
		} else if (message instanceof RoomChatMessage) {
			roomChatManager.sendMessage((RoomChatMessage) message);
		} else if (message instanceof TVBoxMessage) {
			tvboxManager.sendMessage((TVBoxMessage) message);
		} else if (message instanceof LiveBroadcastMessage) {
			liveBroadcastManager.sendMessage((LiveBroadcastMessage) message);
		} else {
			// This branch is reached for a stored message of any other class, after its status has
			// already been set back to SENDING.
			logger.error("Get wrong message type: {}", message.getMessageType().getType());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Not a p2p message");
		}
	}

	protected boolean saveIncomingMessageToStorage(ChatMessage message) {
		// With no store this returns true, so the receive handlers then count and deliver
		// everything. A subclass can override this to change the gate.
		return messageStorage != null ? messageStorage.writeIncomingMessage(message) : true;
	}

	/**
	 * 保存发送的群消息，群消息较为特殊，点击对话框，进入的应该是群对话，而不是个人对话
	 * 所以，该消息应该以群为单位来保留
	 * 
	 * @param message
	 * @param groupId
	 * @param success
	 */
	public void saveOutgoingGroupMessage(GroupChatMessage message, String groupId, boolean success) {
		// Only SUCCESS or FAILED can be written through this method; groupId goes in as
		// categoryId.
		if (success)
			saveOutgoingMessageToStorageWithStatus(message, groupId, MESSAGE_STATUS.SUCCESS);
		else
			saveOutgoingMessageToStorageWithStatus(message, groupId, MESSAGE_STATUS.FAILED);
	}

	/**
	 * 保存发送出去的消息（带有状态信息和类目信息）
	 * 
	 * @param message
	 * @param categoryId
	 * @param status
	 * @return
	 */
	protected boolean saveOutgoingMessageToStorageWithStatus(ChatMessage message, String categoryId,
			MESSAGE_STATUS status) {
		// When setSaveOutgoingMessageToOneCategory has set a category, it is passed alongside
		// categoryId; otherwise null takes its place. For example, shared "all" and categoryId
		// "g1" write (message, "all", "g1", status). With no store, true is returned.
		return messageStorage != null ? outgoingMessageCategory != null ? messageStorage.writeOutgoingMessageWithStatus(
				message, outgoingMessageCategory, categoryId, status) : messageStorage.writeOutgoingMessageWithStatus(
				message, null, categoryId, status) : true;
	}

	public void sendGroupMessage(List<String> receivers, String uid, String nickName, String headImgPath, String gid,
			String subject, String body, String groupName, String groupImageHead, String category,
			ChatMediaInfo mediaInfo) throws ChatLibException {
		// The attempt is counted before checkLogin, so a call rejected for no login still raises
		// getMessageSendAttempt; every typed sender below does the same.
		messageSendAttempt.incrementAndGet();
		checkLogin();
		GroupChatMessage message = new GroupChatMessage();
		// The sender is the uid argument, not loginUserId as in sendP2PMessage.
		message.setFromUserId(uid);
		message.setReceivers(receivers);
		message.setGroupId(gid);
		message.setSubject(subject);
		message.setBody(body);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setGroupName(groupName);
		message.setGroupImageHead(groupImageHead);
		message.setMediaInfo(mediaInfo);
		// The message is stored as SENDING before the manager receives it, so a quick result
		// callback finds the stored entry. The write's boolean result is ignored.
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		groupChatManager.sendMessage(message);
	}

	public void sendLiveBroadcastMessage(List<String> receivers, String uid, String nickName, String headImgPath,
			String gid, String groupName, String groupImageHead, String subject, String body,
			ChatMediaInfo mediaInfo) throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		LiveBroadcastMessage message = new LiveBroadcastMessage();
		message.setFromUserId(uid);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setReceivers(receivers);
		message.setGroupId(gid);
		message.setGroupName(groupName);
		message.setGroupImageHead(groupImageHead);
		message.setSubject(subject);
		message.setBody(body);
		message.setMediaInfo(mediaInfo);
		// Live broadcast messages are stored with a null categoryId, so only the shared category,
		// if set, applies.
		saveOutgoingMessageToStorageWithStatus(message, null, MESSAGE_STATUS.SENDING);
		liveBroadcastManager.sendMessage(message);
	}

	/**
	 * This is the generic send for subclasses; none of the typed senders in this class call it.
	 */
	public abstract void sendMessage(ChatMessage message) throws ChatLibException;

	public ChatMessageEntityItem sendP2PMessage(String toId, final String nickName, final String headImgPath,
			final String subject, final String body, String category, ChatMediaInfo mediaInfo) throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		P2PChatMessage message = new P2PChatMessage();
		message.setFromUserId(loginUserId);
		message.setToUserId(toId);
		message.setSubject(subject);
		message.setBody(body);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setMediaInfo(mediaInfo);
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		p2pChatManager.sendMessage(message);
		// 返回由message打包成的entity item就可以了
		ChatMessageEntityItem item = new ChatMessageEntityItem();
		// The returned item reflects the moment of sending (OUTGOING, SENDING, recipient as
		// participant); later callbacks update storage, not this item.
		item.setMessageEntity(message);
		item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		item.setMessageStatus(MESSAGE_STATUS.SENDING);
		item.setParticipantId(toId);
		return item;
	}

	public ChatMessageEntityItem sendRoomMessage(String nickName, String headImgPath, String subject, String body,
			boolean onTop, String category, ChatMediaInfo info) throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		RoomChatMessage message = new RoomChatMessage();
		message.setFromUserId(loginUserId);
		// The room name comes from the room manager at send time, so it reflects whatever room
		// joinRoom last entered; it is read again for the participant id below.
		message.setToUserId(roomChatManager.getRoomName());
		message.setSubject(subject);
		message.setBody(body);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		// onTop is carried on the message only; this class gives it no other meaning.
		message.setOnTop(onTop);
		message.setMediaInfo(info);
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		roomChatManager.sendMessage(message);
		// 返回由message打包成的entity item就可以了
		ChatMessageEntityItem item = new ChatMessageEntityItem();
		item.setMessageEntity(message);
		item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		item.setMessageStatus(MESSAGE_STATUS.SENDING);
		item.setParticipantId(roomChatManager.getRoomName());
		return item;
	}

	public void sendSystemMessage(List<String> receivers, final String nickName, final String headImgPath,
			final String subject, final String body, ChatMessageCommandType command,
			ChatMessageDisplayCategory messageCatetory, String commandRelatedUid, String category, ChatMediaInfo info)
			throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		SystemMessage message = new SystemMessage();
		// System messages are always sent as the logged-in user.
		message.setFromUserId(loginUserId);
		message.setReceivers(receivers);
		message.setSubject(subject);
		message.setBody(body);
		message.setCommandRelatedUid(commandRelatedUid);
		message.setCommandType(command);
		message.setMessageCategory(messageCatetory);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setMediaInfo(info);
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		adminManager.sendMessage(message);
	}

	/**
	 * 发送TVBox消息，点对点
	 * 
	 * @param to
	 * @param type
	 * @param subject
	 * @param body
	 * @throws ChatLibException
	 */
	public void sendTVBoxMessage(final String to, final int type, final String subject, final String body)
			throws ChatLibException {
		// TVBox messages carry no media and no categoryId. This overload addresses one user
		// through toUserId, while the list overload uses receivers.
		messageSendAttempt.incrementAndGet();
		checkLogin();
		TVBoxMessage message = new TVBoxMessage();
		message.setFromUserId(loginUserId);
		message.setToUserId(to);
		// The int type is passed through unchanged for the TVBox manager to read.
		message.setType(type);
		message.setSubject(subject);
		message.setBody(body);
		saveOutgoingMessageToStorageWithStatus(message, null, MESSAGE_STATUS.SENDING);
		tvboxManager.sendMessage(message);
	}

	/**
	 * 发送TVBox消息，发给多个接收者
	 * 
	 * @param to
	 * @param type
	 * @param subject
	 * @param body
	 * @throws ChatLibException
	 */
	public void sendTVBoxMessage(final List<String> to, final int type, final String subject, final String body)
			throws ChatLibException {
		// The same attempt, login and SENDING order as the single-recipient overload.
		messageSendAttempt.incrementAndGet();
		checkLogin();
		TVBoxMessage message = new TVBoxMessage();
		message.setFromUserId(loginUserId);
		message.setReceivers(to);
		message.setType(type);
		message.setSubject(subject);
		message.setBody(body);
		saveOutgoingMessageToStorageWithStatus(message, null, MESSAGE_STATUS.SENDING);
		tvboxManager.sendMessage(message);
	}

	/**
	 * 发送用户事件消息，发送者由fromUid指定
	 * 
	 * @param fromUid
	 * @param toUid
	 * @param nickName
	 * @param headImgPath
	 * @param subject
	 * @param body
	 * @param command
	 * @param messageCatetory
	 * @param commandRelatedUid
	 * @param category
	 * @param info
	 * @return
	 * @throws ChatLibException
	 */
	public ChatMessageEntityItem sendUserEventMessage(final String fromUid, final String toUid, final String nickName,
			final String headImgPath, final String subject, final String body, final ChatMessageCommandType command,
			final ChatMessageDisplayCategory messageCatetory, final String commandRelatedUid, final String category,
			ChatMediaInfo info) throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		UserEventMessage message = new UserEventMessage();
		// fromUid lets the caller name another sender, but checkLogin still requires someone to be
		// logged in.
		message.setFromUserId(fromUid);
		message.setToUserId(toUid);
		message.setSubject(subject);
		message.setBody(body);
		message.setCommandRelatedUid(commandRelatedUid);
		message.setCommandType(command);
		message.setMessageCategory(messageCatetory);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setMediaInfo(info);
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		p2pChatManager.sendMessage(message);
		// 返回由message打包成的entity item就可以了
		ChatMessageEntityItem item = new ChatMessageEntityItem();
		item.setMessageEntity(message);
		item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		item.setMessageStatus(MESSAGE_STATUS.SENDING);
		// The participant id is built from the display category, so if getType() returns 3 it
		// becomes "user_3" and all events of that category share one conversation; messageCatetory
		// must be non-null here.
		item.setParticipantId("user_" + messageCatetory.getType());
		return item;
	}

	/**
	 * 发送用户事件消息，发送者为当前登录用户
	 * 
	 * @param toUid
	 * @param nickName
	 * @param headImgPath
	 * @param subject
	 * @param body
	 * @param command
	 * @param messageCatetory
	 * @param commandRelatedUid
	 * @param category
	 * @param info
	 * @return
	 * @throws ChatLibException
	 */
	public ChatMessageEntityItem sendUserMessage(final String toUid, final String nickName, final String headImgPath,
			final String subject, final String body, final ChatMessageCommandType command,
			final ChatMessageDisplayCategory messageCatetory, final String commandRelatedUid, final String category,
			ChatMediaInfo info) throws ChatLibException {
		messageSendAttempt.incrementAndGet();
		checkLogin();
		UserEventMessage message = new UserEventMessage();
		message.setFromUserId(loginUserId);
		message.setToUserId(toUid);
		message.setSubject(subject);
		message.setBody(body);
		message.setCommandRelatedUid(commandRelatedUid);
		message.setCommandType(command);
		message.setMessageCategory(messageCatetory);
		message.setFromUserNickName(nickName);
		message.setFromUserHeadImgPath(headImgPath);
		message.setMediaInfo(info);
		saveOutgoingMessageToStorageWithStatus(message, category, MESSAGE_STATUS.SENDING);
		p2pChatManager.sendMessage(message);
		// 返回由message打包成的entity item就可以了
		ChatMessageEntityItem item = new ChatMessageEntityItem();
		item.setMessageEntity(message);
		item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		item.setMessageStatus(MESSAGE_STATUS.SENDING);
		// This uses the same category-based participant id as sendUserEventMessage, with
		// loginUserId as the sender.
		item.setParticipantId("user_" + messageCatetory.getType());
		return item;
	}

	/**
	 * 设置输出消息的时候，统一按照一个类目来处理，而非按照个人的时候分开类目
	 * 
	 * @param category
	 */
	public void setSaveOutgoingMessageToOneCategory(String category) {
		// This affects only outgoing writes made after the call; null turns the shared category
		// off again.
		this.outgoingMessageCategory = category;
	}

	/**
	 * init calls this. It must fill in the managers the send paths use and return false on
	 * failure, which init then returns.
	 */
	protected abstract boolean setupManagers();

	/**
	 * uninit calls this after disconnect, even when disconnect threw.
	 */
	protected abstract void teardownManagers();

	public void uninit() {
		try {
			// A disconnect error is printed and swallowed so that teardown still runs.
			disconnect(false);
		} catch (ChatLibException e) {
			e.printStackTrace();
		}
		teardownManagers();
	}
}
