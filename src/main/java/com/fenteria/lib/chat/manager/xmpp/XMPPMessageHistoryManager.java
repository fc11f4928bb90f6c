/*
 * Runs offline message history requests against the server through Smack's OfflineMessageManager,
 * one at a time and away from the caller's thread. Each public request method holds the object's
 * lock and refuses to start while requestRunning is set. Otherwise it records requestType (plus
 * the node list for deletes), sets the flag and starts a new thread on this object. run dispatches
 * on requestType to a private worker, which catches exceptions from the server calls, clears
 * requestRunning and then reports to chatHistoryListener. Results reach callers only through that
 * listener.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.ChatHistoryManager;
import com.fenteria.lib.chat.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;

public class XMPPMessageHistoryManager extends ChatHistoryManager implements Runnable {

	/**
	 * Shared by all instances and used only for its element name and namespace when looking up
	 * offline info on stored messages.
	 */
	private static OfflineMessageInfo offlineMessageInstance = new OfflineMessageInfo();

	private OfflineMessageManager omManager = null;

	/**
	 * Written by the caller before Thread.start and read in run. Thread.start makes the write
	 * visible to the new thread even though the field is not volatile.
	 */
	private REQUEST_TYPE requestType = REQUEST_TYPE.UNKNOWN;

	/**
	 * Volatile because caller threads set it and worker threads clear it; it is the gate that
	 * allows only one request at a time.
	 */
	private volatile boolean requestRunning = false;

	/**
	 * Holds the caller's list reference as given; only the DELETE_MESSAGES branch of run reads it.
	 */
	private List<String> messageNodes = null;

	// ///////////////////////////////////////////// Constructors
	public XMPPMessageHistoryManager(IChatConnection connection) {
		super(connection);

		omManager = new OfflineMessageManager(getXMPPConnection());
	}

	// ///////////////////////////////////////////// Private Methods
	private void clearOfflineMessagesOnServer() {
		boolean success = false;
		try {
			// Called without arguments, this removes all stored offline messages rather than
			// selected nodes.
			omManager.deleteMessages();
			success = true;
		} catch (Exception e) {
			logger.error("Clear message exception: " + e.getMessage());
		}

		logger.info("Clear offline message: {}", success);
		// The flag is cleared before the listener runs, so a callback can start the next request
		// without getting ERROR_INVALID_STATE.
		requestRunning = false;

		if (chatHistoryListener != null) {
			chatHistoryListener.onClearHistoryMessageStatus(success);
		}
	}

	/**
	 * Reports through onClearHistoryMessageStatus, the same callback a full clear uses.
	 */
	private void deleteOfflineMessagesOnServer(List<String> messageNodes) {
		boolean success = false;
		try {
			omManager.deleteMessages(messageNodes);
			success = true;
		} catch (Exception e) {
			logger.error("Delete message exception: " + e.getMessage());
		}

		// Calling size is safe here because deleteOfflineMessages rejects a null list before this
		// runs.
		logger.info("Delete {} offline message: {}", messageNodes.size(), success);
		requestRunning = false;

		if (chatHistoryListener != null) {
			chatHistoryListener.onClearHistoryMessageStatus(success);
		}
	}

	private int getOfflineMessageCountFromServer() {
		// Stays -1 if the server query throws, so the listener receives -1 on failure.
		int count = -1;

		try {
			count = omManager.getMessageCount();
		} catch (Exception e) {
			logger.error("Get message count exception: " + e.getMessage());
		}

		logger.info("Offline message count: " + count);
		requestRunning = false;
		
		if (chatHistoryListener != null) {
			chatHistoryListener.onReceiveHistoryMessageCount(count);
		}

		return count;
	}

	private List<ChatMessage> getOfflineMessagesFromServer() {
		List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

		List<String> messageIds = new ArrayList<String>();

		try {
			List<Message> msgList = omManager.getMessages();

			if (msgList != null && msgList.size() > 0) {
				for (Message message : msgList) {
					// Delivery receipts are not returned. Instead their offline node IDs are
					// collected for deletion, and other messages are converted. For example, 5
					// stored messages with 2 receipts and 1 failed conversion give a list of 2,
					// delete 2 nodes, and report (2 messages, 2).
					if (XMPPMessageUtil.isDeliveryReceiptMessage(message)) {
						// DELIVERY_RECEIPT message
						PacketExtension offlineInfo = message.getExtension(offlineMessageInstance.getElementName(), offlineMessageInstance
								.getNamespace());

						if (offlineInfo != null) {
							String id = ((OfflineMessageInfo) offlineInfo).getNode();
							messageIds.add(id);
						} else {
							logger.warn("Offline message info not found: {}", message.getPacketID());
						}
					} else {
						// normal message: convert it to chat message
						ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(message);
						if (chatMessage != null) {
							chatMessageList.add(chatMessage);
						} else {
							logger.warn("Convert xmpp message failed: {}", message.getPacketID());
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop early, but the messages and receipt IDs gathered so far
			// are still used below.
			logger.error("Get message exception: " + e.getMessage());
		}

		logger.info("Get offline chat message size: {}", chatMessageList.size());

		if (messageIds.size() > 0) {
			try {
				logger.info("Offline ACK message size: {}", messageIds.size());
				// The receipts are acknowledged by removing them from the server. A failure is
				// only logged, and the listener still receives messageIds.size().
				omManager.deleteMessages(messageIds);
			} catch (Exception e) {
				logger.error("Delete message exception: " + e.getMessage());
			}
		}

		requestRunning = false;

		if (chatHistoryListener != null) {
			chatHistoryListener.onReceiveHistoryMessages(chatMessageList, messageIds.size());
		}

		return chatMessageList;
	}

	private XMPPConnection getXMPPConnection() {
		return ((XMPPChatConnection) connection).getConnection();
	}

	// ///////////////////////////////////////////// overrides
	@Override
	public synchronized void clearOfflineMessages() throws ChatLibException {
		// The check and the set happen under the object's lock, so two callers cannot both pass
		// the gate; the worker clears the flag.
		if (requestRunning) {
			throw new ChatLibException(ErrorCodeDef.ERROR_INVALID_STATE, "Request not finished");
		}

		requestRunning = true;
		requestType = REQUEST_TYPE.CLEAR_MESSAGES;
		// The method returns at once, and its outcome arrives later on the new thread through
		// chatHistoryListener.
		new Thread(this).start();
	}

	@Override
	public synchronized void deleteOfflineMessages(List<String> messageNodes) throws ChatLibException {
		if (requestRunning) {
			throw new ChatLibException(ErrorCodeDef.ERROR_INVALID_STATE, "Request not finished");
		}

		// Null is rejected before the flag is set, so the manager stays idle; an empty list is
		// accepted.
		if (messageNodes == null) {
			throw new ChatLibException(ErrorCodeDef.ERROR_NULL_POINTER, "null message ids");
		}

		// The list must be stored before the thread starts, because run reads it from the field.
		this.messageNodes = messageNodes;
		requestRunning = true;
		requestType = REQUEST_TYPE.DELETE_MESSAGES;
		new Thread(this).start();
	}

	@Override
	public synchronized void getOfflineMessageCount() throws ChatLibException {
		if (requestRunning) {
			throw new ChatLibException(ErrorCodeDef.ERROR_INVALID_STATE, "Request not finished");
		}

		requestRunning = true;
		// A new request is refused while any other kind is running, not only while another count
		// request is running.
		requestType = REQUEST_TYPE.GET_MESSAGE_COUNT;
		new Thread(this).start();
	}

	@Override
	public synchronized void getOfflineMessages() throws ChatLibException {
		if (requestRunning) {
			throw new ChatLibException(ErrorCodeDef.ERROR_INVALID_STATE, "Request not finished");
		}

		requestRunning = true;
		requestType = REQUEST_TYPE.GET_MESSAGES;
		new Thread(this).start();
	}

	// ///////////////////////////////////////////// ConnectionListener
	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onKicked() {
	}

	@Override
	public void onLogin() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onReconnect() {
	}

	// ///////////////////////////////////////////// Runnable
	@Override
	public void run() {
		// The flag is also set by the caller before the worker thread starts.
		requestRunning = true;

		// Dispatches on the value the public method stored just before starting this thread.
		switch (requestType) {
		case GET_MESSAGE_COUNT:
			getOfflineMessageCountFromServer();
			break;
		case GET_MESSAGES:
			getOfflineMessagesFromServer();
			break;
		case CLEAR_MESSAGES:
			clearOfflineMessagesOnServer();
			break;
		case DELETE_MESSAGES:
			deleteOfflineMessagesOnServer(messageNodes);
			break;
		default:
			// Every handled branch already clears the flag. This matters for UNKNOWN, which does
			// nothing.
			requestRunning = false;
			break;
		}
	}
}
