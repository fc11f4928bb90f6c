/*
 * Wraps a Smack XMPP TCP connection as the library's chat connection, handling connect, login,
 * offline-history download, delivery acknowledgements, ping and automatic reconnection. The
 * constructor builds the connection and registers this object as its connection listener, as a
 * packet listener limited to receipts and error messages, and as the history manager's listener.
 * After connect(), Smack's connected() callback starts the outgoing message worker and notifies
 * listeners. login() then runs a chain of history callbacks (count, fetch, store, delete, recount)
 * and raises onLogin only when that chain ends. The volatile isConnected flag records whether the
 * caller wants to stay connected and is read by the reconnection thread.
 */
package com.fenteria.lib.chat.connection.xmpp;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.ChatHistoryManager;
import com.fenteria.lib.chat.manager.listener.IChatHistoryManagerListener;
import com.fenteria.lib.chat.manager.xmpp.XMPPChatManagerFactory;
import com.fenteria.lib.chat.manager.xmpp.XMPPMessageUtil;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.IChatMessageStorage;
import com.fenteria.lib.chat.worker.IOutgoingMessageWorkerStateListener;
import com.fenteria.lib.chat.worker.OutgoingMessageWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.AlreadyLoggedInException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.StreamErrorException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection To XMPP Server
 * 
 * 
 */
public class XMPPChatConnection implements
		IChatConnection,
		IChatHistoryManagerListener,
		IOutgoingMessageWorkerStateListener,
		ConnectionListener,
		PacketListener,
		PingFailedListener {
	/**
	 * Incoming packet filter, accepts only the messages we need to process
	 * (delivery receipts and error messages)
	 * 
	 */
	private static class MessageACKPacketFilter implements PacketFilter {
		private final XMPPChatConnection connection;

		MessageACKPacketFilter(final XMPPChatConnection connection) {
			super();
			this.connection = connection;
		}

		/**
		 * Lets through only delivery receipts and error-type messages, so processPacket sees
		 * nothing else in normal operation.
		 */
		@Override
		public boolean accept(final Packet packet) {
			return (XMPPMessageUtil.isDeliveryReceiptMessage(packet) || XMPPMessageUtil.isErrorMessage(packet));
		}
	}

	/**
	 * Upper bound on extra rounds of offline-history fetching when fewer messages arrive than the
	 * server reported.
	 */
	private static final int MAX_HISTORY_RETRY = 3;

	static final Logger logger = LoggerFactory.getLogger(XMPPChatConnection.class);

	XMPPTCPConnection conn = null;

	ConnectionConfiguration config = null;

	/**
	 * Resource name used by login() when the caller passes null or an empty resource.
	 */
	private String loginResource = "ych";

	private String defaultChatRoom = "public";

	XMPPChatConfiguration chatConfig = null;

	private ChatHistoryManager historyManager = null;

	private IChatMessageStorage messageStorage = null;

	private int historyMessageRetrivalRetryCount = 0;

	/**
	 * Message count last reported by the server; it is updated only when that count is positive.
	 */
	private int numOfHistoryMessageOnServer = 0;

	/**
	 * Messages fetched plus the storage result from the most recent fetch, compared against
	 * numOfHistoryMessageOnServer to decide whether to fetch again.
	 */
	private int numOfHistoryMessageReceivedOnLastGet = 0;

	/**
	 * Running total of fetched history messages since the last login(), exposed by
	 * getHistoryMessageCount().
	 */
	private int numOfHistoryMessageReceivedTotally = 0;

	/**
	 * True while the caller wants the connection up. connect() sets it and disconnect(false)
	 * clears it; the reconnection thread stops once it is false.
	 */
	volatile boolean isConnected = false;

	private Thread reconnectionThread = null;

	/**
	 * Random base delay of 5 to 15 seconds, since nextInt(11) yields 0 to 10. Reconnection delays
	 * are multiples of it.
	 */
	int randomBase = new Random().nextInt(11) + 5;

	/**
	 * A copy-on-write list lets listeners be added or removed while a notification loop walks a
	 * snapshot, without a ConcurrentModificationException.
	 */
	private final Collection<IChatConnectionListener> chatConnectionListeners = new CopyOnWriteArrayList<IChatConnectionListener>();

	private OutgoingMessageWorker messageWorker = null;

	/**
	 * Copies ack, resend-interval and resend-count settings into the outgoing worker, builds the
	 * Smack configuration, then wires the listeners. The domain-aware configuration constructor is
	 * used only when a server domain is configured.
	 */
	public XMPPChatConnection(final XMPPChatConfiguration chatConfig) {
		this.chatConfig = chatConfig;
		// Generate outgoing message manager
		this.messageWorker = new OutgoingMessageWorker();
		this.messageWorker.setWorkerStateChangeListener(this);
		this.messageWorker.setNeedAck(chatConfig.isSendReceiptRequestEnabled());
		this.messageWorker.setAckToleranceTime(chatConfig.getMessageResendInterval());
		this.messageWorker.setMaxResendCount(chatConfig.getMaxMessageResendCount());

		if (chatConfig.getServerDomain() != null) {
			config = new ConnectionConfiguration(
					chatConfig.getServerName(),
					chatConfig.getServerPort(),
					chatConfig.getServerDomain());
		} else {
			config = new ConnectionConfiguration(chatConfig.getServerName(), chatConfig.getServerPort());
		}

		config.setReconnectionAllowed(chatConfig.isAutoReconnectEnabled());
		config.setCompressionEnabled(chatConfig.isCompressEnabled());
		// Smack's enabled mode uses TLS when the server offers it but does not require it.
		config.setSecurityMode(SecurityMode.enabled);
		// Disable need not used feature
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		this.conn = new XMPPTCPConnection(config);
		this.conn.addConnectionListener(this);
		// The filter keeps processPacket to acknowledgement and error traffic; chat messages are
		// left to other handlers.
		this.conn.addPacketListener(this, new MessageACKPacketFilter(this));

		// history manager
		this.historyManager = XMPPChatManagerFactory.getHistoryManagerInstance(this);
		this.historyManager.setChatHistoryListener(this);
	}

	/**
	 * Each notifier below walks the listener snapshot in insertion order and calls one callback on
	 * each listener.
	 */
	private void callConnectionConnectedListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onConnected();
		}
	}

	private void callConnectionDisconnectedListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onDisconnected();
		}
	}

	private void callConnectionKickedListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onKicked();
		}
	}

	private void callConnectionLoginListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onLogin();
		}
	}

	private void callConnectionLogoutListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onLogout();
		}
	}

	private void callConnectionReconnectListener() {
		final Iterator<IChatConnectionListener> iter = chatConnectionListeners.iterator();
		IChatConnectionListener listener;
		while (iter.hasNext()) {
			listener = iter.next();
			listener.onReconnect();
		}
	}

	/**
	 * Login is reported to listeners only from the history flow, never directly from
	 * authentication.
	 */
	private void changeStatusToLogined() {
		this.callConnectionLoginListener();
	}

	public static XMPPChatConfiguration getDefaultConfiguration(
			final String serverHost,
			final int serverPort) {
		final XMPPChatConfiguration configuration = new XMPPChatConfiguration();
		configuration.setServerName(serverHost);
		configuration.setServerPort(serverPort);
		return configuration;
	}

	/**
	 * A finished reconnection thread is treated as absent, so a new one may be started.
	 */
	private boolean isReconnectionInProgress() {
		return ((reconnectionThread != null) && reconnectionThread.isAlive());
	}

	/**
	 * Decides whether another history round is needed. If fewer messages arrived than the server
	 * reported, it asks for the count again, up to three times. Example: the server reports 50 and
	 * a fetch returns 20 with storage result 0. Since 20 < 50, a recount starts and the counter
	 * rises from 0 to 1. The post-increment lets counts 0, 1 and 2 through. On the fourth check 3
	 * < 3 fails and the counter ends at 4, so the warning below fires. If the first test already
	 * fails, short-circuiting leaves the counter unchanged.
	 */
	private void retryGetHistoryOrSuccess() {
		if ((numOfHistoryMessageReceivedOnLastGet < numOfHistoryMessageOnServer)
				&& (this.historyMessageRetrivalRetryCount++ < MAX_HISTORY_RETRY)) {
			logger.warn("numOfHistoryMessageReceivedOnLastGet: {} < {}",
					numOfHistoryMessageReceivedOnLastGet, numOfHistoryMessageOnServer);
			try {
				// The recount re-enters the chain through onReceiveHistoryMessageCount. If the
				// request cannot be sent, login is reported anyway.
				this.historyManager.getOfflineMessageCount();
			} catch (final ChatLibException e) {
				logger.warn("Login success with error: {}", e.getErrorCause());
				this.changeStatusToLogined();
			}
		} else {
			if (this.historyMessageRetrivalRetryCount >= MAX_HISTORY_RETRY) {
				logger.warn("Max retry for getting history reached: {}", historyMessageRetrivalRetryCount);
			}
			this.changeStatusToLogined();
		}
	}

	/**
	 * Starts reconnection only when the caller still wants a connection, reconnection is allowed
	 * and no reconnection thread is alive. This prevents duplicate threads.
	 */
	private void startReconnectionIfNecessary() {
		if (!isConnected) {
			return;
		}
		if (!config.isReconnectionAllowed()) {
			return;
		}
		if (isReconnectionInProgress()) {
			return;
		}
		reconnectionThread =
				new Thread() {
					private int attempts = 0;

					// Backoff schedule counted per thread. Attempts 1 to 7 wait randomBase,
					// attempts 8 to 13 wait six times that, and later attempts wait thirty times
					// that. With randomBase 10 that is 10 s, then 60 s, then 300 s.
					private int timeDelay() {
						this.attempts++;
						if (this.attempts > 13) {
							return (randomBase * 6 * 5); // between 2.5 and 7.5 minutes
						}
						if (this.attempts > 7) {
							return (randomBase * 6); // between 30 and 90 seconds
						}
						return randomBase; // between 5 and 15 seconds
					}

					@Override
					public void run() {
						// Loops until the socket is back up or the caller gives up by clearing
						// isConnected.
						while (isConnected && !conn.isConnected()) {
							final int timeDelay = timeDelay();
							reconnectingIn(timeDelay);
							int delay = timeDelay;
							// Sleeps in one-second steps so that disconnect(false) ends the wait
							// within about a second rather than after the full delay.
							while (isConnected && (delay > 0)) {
								try {
									Thread.sleep(1000);
									delay--;
								} catch (final InterruptedException e) {
									logger.warn("Sleeping thread interrupted!");
								}
							}
							if (!isConnected) {
								return;
							}
							// Do a last check before trying to reconnect
							if (conn.isConnected()) {
								logger.warn("User manually reconnected, cancel auto-reconnect!");
								return;
							}
							try {
								// Restores the configured flag, since disconnect(false) may have
								// cleared it on the shared configuration.
								config.setReconnectionAllowed(chatConfig.isAutoReconnectEnabled());
								conn.connect();
							} catch (final AlreadyLoggedInException e) {
								logger.warn("Already logged in.");
							} catch (final Exception e) {
								e.printStackTrace();
								reconnectionFailed(e);
								// A failed attempt loops again with the next, possibly longer,
								// delay.
								continue;
							}
							// reconnection succeeded
							reconnectionSuccessful();
							break;
						}
					}
				};

		reconnectionThread.setName("XMPP Reconnection Thread");
		reconnectionThread.setDaemon(true);
		reconnectionThread.start();
	}

	@Override
	public void addConnectionListener(final IChatConnectionListener listener) {
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// event.
		if (listener == null) {
			return;
		}
		if (chatConnectionListeners.contains(listener)) {
			return;
		}
		this.chatConnectionListeners.add(listener);
	}

	/**
	 * Called when authenticated to the server.<br>
	 * Do nothing, treat login success after receiving the history message<br>
	 * <br>
	 * see {@link IChatHistoryManagerListener#onReceiveHistoryMessages(List, int)}
	 * 
	 */
	@Override
	public void authenticated(final XMPPConnection connection) {
		logger.info("connectionId: " + connection.getConnectionID());
	}

	@Override
	public void connect() throws ChatLibException {
		if (!conn.isConnected()) {
			try {
				isConnected = true;
				config.setReconnectionAllowed(chatConfig.isAutoReconnectEnabled());
				conn.connect();
			} catch (final AlreadyLoggedInException e) {
				logger.warn("AlreadyLoggedInException: {}", e.getMessage());
			} catch (final Exception e) {
				logger.error("Exception: {} - {}", e.getMessage(), e.getCause());
				throw new ChatLibException(ErrorCodeDef.CONNECTION_FAILED, e.getMessage());
			}
		}
	}

	/**
	 * Called when a TCP connection to the server has been established.<br>
	 * Enables receipts and ping if configured, starts the message worker and notifies the listeners.
	 * 
	 */
	@Override
	public void connected(final XMPPConnection connection) {
		logger.info("connectionId: " + connection.getConnectionID());
		if (chatConfig.isReplyReceiptRequestEnabled()) {
			// Enable receipt reply
			final ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(conn);
			sdm.addFeature(DeliveryReceipt.NAMESPACE);
			final DeliveryReceiptManager drm = DeliveryReceiptManager.getInstanceFor(conn);
			drm.enableAutoReceipts();
			logger.info("AutoReceipts enabled for connection: " + connection.getConnectionID());
		}
		// Enable ping
		if (chatConfig.getPingServerInterval() > 0) {
			PingManager pingManager = PingManager.getInstanceFor(connection);
			pingManager.setPingInterval(chatConfig.getPingServerInterval());
			pingManager.registerPingFailedListener(this);
			logger.info("Ping interval is " + pingManager.getPingInterval() + " seconds.");
		} else {
			logger.info("Ping server is disabled.");
		}
		try {
			// Start worker
			messageWorker.startWorker();
		} catch (ChatLibException e) {
			logger.error("Start message worker failed: " + e.getMessage());
			try {
				connection.disconnect();
			} catch (NotConnectedException e1) {
				// Ignore if disconnect failed
			}
			return;
		}
		this.callConnectionConnectedListener();
	}

	/**
	 * Called when connection closed successfully.<br>
	 * Shutdown the worker, notify the listeners and start reconnection if necessary.
	 * 
	 */
	@Override
	public void connectionClosed() {
		// The worker is stopped before listeners hear of the disconnect. Reconnection starts only
		// if isConnected is still true, that is, the close did not come from disconnect(false).
		logger.info("Connection closed, connectionId: " + conn.getConnectionID());
		messageWorker.stopWorker();
		this.callConnectionDisconnectedListener();
		this.startReconnectionIfNecessary();
	}

	@Override
	public void connectionClosedOnError(final Exception e) {
		logger.warn("Connection closed on error, connectionId: {}, Exception: {}",
				conn.getConnectionID(), e.getMessage());
		logger.error(e.getMessage(), e);
		messageWorker.stopWorker();
		if (e instanceof StreamErrorException) {
			final StreamError streamError = ((StreamErrorException) e).getStreamError();
			if (streamError != null) {
				final String error = streamError.getCode();
				if (error.equals("conflict")) {
					this.callConnectionKickedListener();
					return;
				}
			}
		}
		this.callConnectionDisconnectedListener();
	}

	@Override
	public void disconnect(final boolean isConnected) throws ChatLibException {
		try {
			this.isConnected = isConnected;
			if (!isConnected) {
				config.setReconnectionAllowed(false);
			}
			conn.disconnect();
		} catch (final NotConnectedException e) {
			logger.error("Exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, e.getMessage());
		} catch (final Exception e) {
			logger.error("Exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_FAILED, e.getMessage());
		}
	}

	public XMPPChatConfiguration getChatConfig() {
		return chatConfig;
	}

	public XMPPConnection getConnection() {
		return conn;
	}

	public String getDefaultChatRoom() {
		return defaultChatRoom;
	}

	public int getHistoryMessageCount() {
		return numOfHistoryMessageReceivedTotally;
	}

	public String getLoginResource() {
		return loginResource;
	}

	@Override
	public OutgoingMessageWorker getOutgoingMessageWorker() {
		return messageWorker;
	}

	@Override
	public boolean isConnected() {
		// Requires both the caller's intent and a live socket. During automatic reconnection, or
		// after disconnect(false), it returns false.
		return isConnected && conn.isConnected();
	}

	@Override
	public void login(final String userName, final String password, final String resource)
			throws ChatLibException {
		try {
			if (!conn.isAuthenticated()) {
				final String resourceName = ((resource == null) || resource.isEmpty()) ? loginResource
						: resource;
				conn.login(userName, password, resourceName);
			}
		} catch (final XMPPException e) {
			logger.error("XMPPException: {} for user {}", e.getMessage(), userName);
			throw new ChatLibException(ErrorCodeDef.LOGIN_FAILED, e.getMessage());
		} catch (final Exception e) {
			logger.error("Login Exception: {} for user {}", e.getMessage(), userName);
			throw new ChatLibException(ErrorCodeDef.LOGIN_FAILED, e.getMessage());
		}
		historyMessageRetrivalRetryCount = 0;
		numOfHistoryMessageReceivedOnLastGet = 0;
		numOfHistoryMessageOnServer = 0;
		this.numOfHistoryMessageReceivedTotally = 0;
		this.historyManager.getOfflineMessageCount();
	}

	@Override
	public void logout() throws ChatLibException {
		try {
			final Presence presence = new Presence(Presence.Type.unavailable);
			this.conn.sendPacket(presence);
		} catch (final NotConnectedException e) {
			logger.error("sendPacket Exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, e.getMessage());
		}
		this.callConnectionLogoutListener();
	}

	@Override
	public void onClearHistoryMessageStatus(final boolean isCleared) {
		logger.info("Clear history message: {}", isCleared);
		retryGetHistoryOrSuccess();
	}

	@Override
	public void onReceiveHistoryMessageCount(final int numOfHistoryMessage) {
		logger.info("History message count: {}", numOfHistoryMessage);
		try {
			this.conn.sendPacket(new Presence(Presence.Type.available));
		} catch (final NotConnectedException e) {
			logger.error("sendPacket Exception: {}", e.getMessage());
		}
		if (numOfHistoryMessage > 0) {
			try {
				this.numOfHistoryMessageOnServer = numOfHistoryMessage;
				this.historyManager.getOfflineMessages();
			} catch (final ChatLibException e) {
				logger.error("Get offline message failed: {}", e.getErrorCause());
				changeStatusToLogined();
			}
		} else {
			changeStatusToLogined();
		}
	}

	@Override
	public void onReceiveHistoryMessages(final List<ChatMessage> historyMessage, final int storageRet) {
		final int msgSize = (historyMessage == null) ? 0 : historyMessage.size();
		numOfHistoryMessageReceivedTotally += msgSize;
		numOfHistoryMessageReceivedOnLastGet = (msgSize + storageRet);
		long createTimeMillis;
		if ((msgSize > 0) && ((messageStorage == null) || messageStorage.writeIncomingMessages(historyMessage))) {
			try {
				final List<String> stamps = new ArrayList<String>(msgSize);
				for (final ChatMessage message : historyMessage) {
					createTimeMillis = message.getCreateTime();
					// Each message's creation time is formatted as a delay timestamp, which
					// identifies it for server-side deletion.
					stamps.add(XMPPMessageUtil.formatDelayMessagetimestamp(createTimeMillis));
				}
				historyManager.deleteOfflineMessages(stamps);
			} catch (final ChatLibException e) {
				// If clear offline message(s) failed.
				logger.error("Clear offline message failed: {}", e.getErrorCause());
				// If deletion cannot be requested, login is reported without a recount.
				changeStatusToLogined();
			}
		} else {
			retryGetHistoryOrSuccess();
		}
	}

	@Override
	public void onWorkerStarted() {
		logger.info("Message worker started.");
	}

	@Override
	public void onWorkerStopped() {
		logger.info("Message worker stopped.");
		if (conn.isConnected()) {
			// If connection is still connected, re-start worker
			try {
				logger.warn("Message worker stopped unexpectedly, start again.");
				messageWorker.startWorker();
			} catch (ChatLibException e) {
				logger.error("Start message worker failed: " + e.getMessage());
			}
		}
	}

	@Override
	public void pingFailed() {
		logger.warn("ping failed: will disconnect!");
		try {
			conn.disconnect();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Process message ACK only.
	 * 
	 * @param packet
	 */
	@Override
	public void processPacket(final Packet packet) {
		if (packet instanceof Message) {
			final Message message = (Message) packet;
			if (message.getType() == Message.Type.error) {
				messageWorker
						.handleMessageError(
								message.getPacketID(),
								XMPPMessageUtil.getUidFromJID(packet.getFrom()));
			} else {
				// Try get delivery receipt
				final PacketExtension deliveryReceipt =
						packet.getExtension("received", DeliveryReceipt.NAMESPACE);
				if (deliveryReceipt != null) {
					logger.debug("message content :{} ", message.toXML().toString());
					// The receipt id is the id of the original outgoing message, which the worker
					// uses to match pending sends.
					final DeliveryReceipt receipt = (DeliveryReceipt) deliveryReceipt;
					messageWorker
							.handleMessageAck(
									receipt.getId(),
									XMPPMessageUtil.getUidFromJID(packet.getFrom()));
				} else {
					logger.error("Should not process this message<{}>: {}", message.getType().name(),
							packet.getPacketID());
				}
			}
		} else {
			logger.error("Should not process this packet: {}", packet.getPacketID());
		}
	}

	@Override
	public void reconnectingIn(final int seconds) {
		logger.info("reconnectingIn: " + seconds);
		this.callConnectionReconnectListener();
	}

	@Override
	public void reconnectionFailed(final Exception e) {
		logger.warn("connectionId: {}, Exception: {}", conn.getConnectionID(), e.getMessage());
	}

	@Override
	public void reconnectionSuccessful() {
		logger.info("reconnectionSuccessful");
	}

	@Override
	public void removeConnectionListener(final IChatConnectionListener listener) {
		this.chatConnectionListeners.remove(listener);
	}

	/**
	 * Hands the message to the outgoing worker, which handles sending, acknowledgement and
	 * resends.
	 */
	public void sendMessage(ChatMessage message) throws ChatLibException {
		messageWorker.sendMessage(message);
	}

	/**
	 * When no storage is set, fetched history messages are deleted from the server without being
	 * stored.
	 */
	public void setMessageStorage(final IChatMessageStorage messageStorage) {
		this.messageStorage = messageStorage;
	}
}
