/*
 * Carries live broadcast chat messages between the library and a Smack XMPP connection. For
 * inbound traffic, the constructor registers this object with LiveBroadcastMessagePacketFilter.
 * Accepted stanzas then go through processPacket, processMessagePacket and
 * convertXMPPMessageToChatMessage, and end at chatManagerListener.onReceiveMessage. For outbound
 * traffic, sendMessage checks the connection and passes the message to the inherited
 * messageWorker, while routeLiveBroadcastMessage turns a message into a stanza and sends it. The
 * resend, failure and success callbacks pass send outcomes to the same inherited listener.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.LiveBroadcastChatManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;

public class XMPPLiveBroadcastChatManager extends LiveBroadcastChatManager implements PacketListener {

	// ///////////////////////////////////////////// Constructors
	public XMPPLiveBroadcastChatManager(XMPPChatConnection connection) {
		super(connection);
		// listen for message
		PacketFilter filter = new LiveBroadcastMessagePacketFilter(this);

		// After this call processPacket only sees stanzas the filter accepted. getXMPPConnection
		// casts the inherited connection to XMPPChatConnection, so any other connection type fails
		// here with a ClassCastException.
		getXMPPConnection().addPacketListener(this, filter);
	}

	// ///////////////////////////////////////////// Private Methods
	private Message convertChatMessageToXMPPMessage(ChatMessage chatMessage) {
		// The util can return null when it cannot build a stanza; routeLiveBroadcastMessage turns
		// that null into MESSAGE_MALFORMED.
		Message xmppMessage = XMPPMessageUtil.createXMPPMessageFromChatMessage(chatMessage, (XMPPChatConnection) connection, false);
		if (xmppMessage == null) {
			logger.error("createXMPPMessageFromChatMessage return null: to {}", chatMessage.getToUserId());
		}

		return xmppMessage;
	}

	/**
	 * Returns null both for stanzas the util cannot convert and for converted messages of any type
	 * other than LIVE_BROADCAST_MESSAGE. Either way the caller simply drops the stanza. JSON parse
	 * errors propagate up to processPacket.
	 */
	private ChatMessage convertXMPPMessageToChatMessage(Message xmppMessage) throws JSONException {
		ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(xmppMessage);

		if (chatMessage == null) {
			logger.error("createChatMessageFromXMPPMessage return null from {}", xmppMessage.getFrom());
			return null;
		}

		// processMessagePacket relies on this type check before it casts the result to
		// LiveBroadcastMessage.
		if (chatMessage.getMessageType() != ChatMessageType.LIVE_BROADCAST_MESSAGE) {
			logger.error("LiveBroadcastChatManager should not receive this type: {}", chatMessage.getMessageType().getType());
			return null;
		}

		return chatMessage;
	}

	private XMPPConnection getXMPPConnection() {
		return ((XMPPChatConnection) connection).getConnection();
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
	public void onLiveBroadcastMessageResend(LiveBroadcastMessage message, int retryTimes) {
		logger.warn("Resend live message ({}): {}", retryTimes, message.getId());
		// Each of the three send callbacks checks the type again and forwards only when a listener
		// is set; with no listener the event is only logged.
		if (message.getMessageType() == ChatMessageType.LIVE_BROADCAST_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageRetry(message, retryTimes);
			}
		} else {
			logger.error("LiveBroadcastChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onLiveBroadcastMessageSendFailed(LiveBroadcastMessage message, int errorCode) {
		logger.warn("Send Live message failed ({}): {}", errorCode, message.getId());
		if (message.getMessageType() == ChatMessageType.LIVE_BROADCAST_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageFailed(message);
			}
		} else {
			logger.error("LiveBroadcastChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onLiveBroadcastMessageSendSuccess(LiveBroadcastMessage message, int retryTimes) {
		logger.debug("Send Live message success: {}", message.getId());
		if (message.getMessageType() == ChatMessageType.LIVE_BROADCAST_MESSAGE) {
			if (chatManagerListener != null) {
				chatManagerListener.onSendMessageSuccess(message);
			}
		} else {
			logger.error("LiveBroadcastChatManager can't process this type: {}", message.getMessageType().getType());
		}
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

	// ///////////////////////////////////////////// PacketListener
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
		// Only Message stanzas that carry a packet ID go further; anything else is ignored without
		// a log entry, even if the filter accepted it.
		if (packet instanceof Message && packet.getPacketID() != null) {
			Message message = (Message) packet;

			logger.debug("[From {}][L] <-- {}",message.getFrom(), message.getBody());
			
			ChatMessage chatMessage = convertXMPPMessageToChatMessage(message);

			// A null here was already logged during conversion, so nothing more is done.
			if (chatMessage != null) {
				if (chatManagerListener != null) {
					chatManagerListener.onReceiveMessage((LiveBroadcastMessage) chatMessage);
				} else {
					// With no listener registered, the message is logged and not delivered
					// anywhere.
					logger.error("LiveBroadcastChatManager can't process this type: {}", chatMessage.getMessageType().getType());
				}
			}
		}
	}

	// ///////////////////////////////////////////// LiveBroadcastChatManager
	@Override
	public boolean routeLiveBroadcastMessage(LiveBroadcastMessage liveBroadcastMessage, boolean needSendResult) throws ChatLibException {

		// The type is checked before conversion, so the wrong kind of message never reaches the
		// util or the wire.
		if (liveBroadcastMessage.getMessageType() != ChatMessageType.LIVE_BROADCAST_MESSAGE) {
			logger.error("routeLiveBroadcastMessage can't route this type: {}", liveBroadcastMessage.getMessageType().getType());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Message type not supported");
		}

		Message message = convertChatMessageToXMPPMessage(liveBroadcastMessage);

		if (message == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_MALFORMED, "null message returned");
		}

		// The flag is returned unchanged. For example, calling with true appends a delivery
		// receipt request and returns true once sendPacket completes; calling with false sends a
		// plain stanza and returns false.
		if (needSendResult) {
			XMPPMessageUtil.appendDeliveryReceiptRequest(message);
		}

		try {
			logger.debug("[To {}][L] --> {}",message.getTo(), liveBroadcastMessage.getBody());
			// NotConnectedException is mapped to CONNECTION_NOTCONNECTED, the same code
			// sendMessage uses when the connection is already down.
			getXMPPConnection().sendPacket(message);
		} catch (NotConnectedException e) {
			logger.error("Send xmpp message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}

		return needSendResult;
	}

	@Override
	public void sendMessage(LiveBroadcastMessage liveBroadcastMessage) throws ChatLibException {
		// A disconnected connection fails at once with an exception and never reaches
		// messageWorker.
		if (connection.isConnected()) {
			messageWorker.sendMessage(liveBroadcastMessage);
		} else {
			logger.error("Send message while not connected: messageId = {}", liveBroadcastMessage.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
	}
}
