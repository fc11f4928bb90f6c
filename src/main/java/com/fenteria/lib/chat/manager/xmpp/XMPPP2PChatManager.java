/*
 * Bridges one-to-one chat between the library's message model and a Smack XMPP connection. The
 * constructor registers this object as a packet listener behind P2PMessagePacketFilter. Incoming
 * stanzas then arrive through processPacket, are converted and type-checked, and go to
 * chatManagerListener for personal messages or chatManagerEventListener for user events.
 * sendMessage only checks the connection and queues the message with the inherited messageWorker.
 * routeP2PMessage does the conversion and the actual send, and its return value says whether a
 * delivery receipt was requested. The onP2PMessage success, failed and resend callbacks are
 * dispatched by message type to the same two listeners.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.P2PChatManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;

public class XMPPP2PChatManager extends P2PChatManager implements PacketListener {
	private Map<String, Boolean> supportACKJIDs = new ConcurrentHashMap<String, Boolean>();

	public XMPPP2PChatManager(XMPPChatConnection connection) {
		super(connection);
		// Registering here means each instance listens from construction on; the filter drops
		// offline and non-P2P stanzas before processPacket runs.
		getXMPPConnection().addPacketListener(this, new P2PMessagePacketFilter(this));
	}

	/**
	 * Returns null, after logging the recipient, when XMPPMessageUtil cannot build a stanza;
	 * routeP2PMessage turns that null into MESSAGE_MALFORMED.
	 */
	private Message convertChatMessageToXMPPMessage(ChatMessage message) {
		Message xmppMessage = XMPPMessageUtil.createXMPPMessageFromChatMessage(message, (XMPPChatConnection) connection,
				false);
		if (xmppMessage == null) {
			logger.error("createXMPPMessageFromChatMessage return null: to {}", message.getToUserId());
			xmppMessage = null;
		}
		return xmppMessage;
	}

	/**
	 * Yields null both when parsing produces nothing and when the parsed type is neither
	 * PERSONAL_MESSAGE nor USER_EVENT_MESSAGE, so the caller needs only a null check; JSON parse
	 * errors propagate up to processPacket.
	 */
	private ChatMessage convertXMPPMessageToChatMessage(Message message) throws JSONException {
		ChatMessage result = null;
		ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(message);
		if (chatMessage == null) {
			logger.error("createChatMessageFromXMPPMessage return null from {}", message.getFrom());
		} else {
			if (chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE
					|| chatMessage.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
				result = chatMessage;
			} else {
				logger.error("P2PChatManager should not receive this type: {}", chatMessage.getMessageType().getType());
			}
		}
		return result;
	}

	private XMPPConnection getXMPPConnection() {
		return ((XMPPChatConnection) connection).getConnection();
	}

	private boolean isPeerSupportAck(String jid) {
		// every peer is assumed to support delivery receipts
		return true;
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {
		// Empties supportACKJIDs on disconnect so its entries do not outlive the session.
		supportACKJIDs.clear();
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
	public void onP2PMessageResend(ChatMessage message, int retryCount) {
		logger.warn("Resend P2P message ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageRetry(message, retryCount);
			}
		} else if (message.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
			if (chatManagerEventListener != null) {
				chatManagerEventListener.onSendMessageRetry(message, retryCount);
			}
		} else {
			logger.error("P2PChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onP2PMessageSendFailed(ChatMessage message, int retryCount) {
		logger.warn("Send P2P message failed ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageFailed(message);
			}
		} else if (message.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
			if (chatManagerEventListener != null) {
				chatManagerEventListener.onSendMessageFailed(message);
			}
		} else {
			logger.error("P2PChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onP2PMessageSendSuccess(ChatMessage message, int retryCount) {
		logger.debug("Send P2P message success: {}", message.getId());
		if (message.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageSuccess(message);
			}
		} else if (message.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
			if (chatManagerEventListener != null) {
				chatManagerEventListener.onSendMessageSuccess(message);
			}
		} else {
			logger.error("P2PChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onReconnect() {

	}

	/**
	 * Smack's PacketListener may not throw JSONException, so a stanza whose JSON content does not
	 * parse is logged and dropped here.
	 */
	@Override
	public void processPacket(Packet packet) {
		try {
			processMessagePacket(packet);
		} catch (JSONException e) {
			logger.error("Malformed message {}: {}", packet.getPacketID(), e.getMessage());
		}
	}

	private void processMessagePacket(Packet packet) throws JSONException {
		// Skips conversion entirely when neither listener is set, so in that case a malformed
		// stanza costs no JSON work and logs no error.
		if (chatManagerListener != null || chatManagerEventListener != null) {
			Message message = (Message) packet;
			logger.debug("[From {}][P] <-- {}", message.getFrom(), message.getBody());

			ChatMessage chatMessage = convertXMPPMessageToChatMessage(message);
			if (chatMessage != null) {
				if (chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
					if (chatManagerListener != null) {
						// The cast depends on the converter building a P2PChatMessage for
						// PERSONAL_MESSAGE; if the listener for the message's type is null, the
						// message is silently dropped.
						chatManagerListener.onReceiveMessage((P2PChatMessage) chatMessage);
					}
				} else if (chatMessage.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
					if (chatManagerEventListener != null) {
						chatManagerEventListener.onReceiveMessage((UserEventMessage) chatMessage);
					}
				} else {
					logger.error("P2PChatManager can't process this type: {}", chatMessage.getMessageType().getType());
				}
			}
		}
	}

	@Override
	public boolean routeP2PMessage(ChatMessage message, boolean needReceipt) throws ChatLibException {
		// Only personal and user-event messages can be routed; anything else fails with
		// MESSAGE_WRONG_TYPE before any conversion.
		if (message.getMessageType() != ChatMessageType.PERSONAL_MESSAGE
				&& message.getMessageType() != ChatMessageType.USER_EVENT_MESSAGE) {
			logger.error("routeP2PMessage can't route this type: {}", message.getMessageType().getType());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Message type not supported");
		}
		Message xmppMessage = convertChatMessageToXMPPMessage(message);
		if (xmppMessage == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_MALFORMED, "null message returned");
		}
		boolean acked = false;
		String fullJID = XMPPMessageUtil.getFullJID((XMPPChatConnection) connection, message.getToUserId());
		// Because isPeerSupportAck returns true, needReceipt alone decides here. The return value
		// reports whether a receipt was requested; for example, needReceipt=false returns false
		// even on a successful send.
		if (needReceipt && isPeerSupportAck(fullJID)) {
			XMPPMessageUtil.appendDeliveryReceiptRequest(xmppMessage);
			acked = true;
		}
		try {
			logger.debug("[To {}][P] --> {}", xmppMessage.getTo(), message.getBody());
			getXMPPConnection().sendPacket(xmppMessage);
			return acked;
		} catch (NotConnectedException e) {
			logger.error("Send xmpp message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
	}

	@Override
	public void sendMessage(P2PChatMessage message) throws ChatLibException {
		// Fails fast when disconnected instead of queuing; otherwise delivery and the outcome
		// callbacks are left to messageWorker.
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		messageWorker.sendMessage(message);
	}

	@Override
	public void sendMessage(UserEventMessage message) throws ChatLibException {
		// Same connection check as the personal-message overload, applied to user events.
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		messageWorker.sendMessage(message);
	}

}
