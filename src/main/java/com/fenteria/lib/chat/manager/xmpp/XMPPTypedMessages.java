package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.slf4j.Logger;

/**
 * Receiving and routing for the managers that handle one message type each (group and system
 * messages), as XMPPTVBoxChatManager does for its own type.
 */
final class XMPPTypedMessages {

	private XMPPTypedMessages() {
	}

	/**
	 * The chat message of this type in a received stanza, or null: a stanza that is not a message or
	 * has no id, one whose JSON content does not parse (Smack's PacketListener may not throw), and one
	 * of another type give null, the last two after logging.
	 */
	static ChatMessage receive(Packet packet, ChatMessageType type, String tag, Logger logger) {
		if (!(packet instanceof Message) || packet.getPacketID() == null) {
			return null;
		}
		Message message = (Message) packet;
		logger.debug("[From {}][{}] <-- {}", message.getFrom(), tag, message.getBody());
		try {
			ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(message);
			if (chatMessage == null) {
				logger.error("createChatMessageFromXMPPMessage return null from {}", message.getFrom());
			} else if (chatMessage.getMessageType() == type) {
				return chatMessage;
			} else {
				logger.error("{} manager should not receive this type: {}", tag, chatMessage.getMessageType().getType());
			}
		} catch (JSONException e) {
			logger.error("Malformed message {}: {}", packet.getPacketID(), e.getMessage());
		}
		return null;
	}

	/**
	 * Sends a message of this type over the connection, asking for a delivery receipt when needed;
	 * returns needReceipt.
	 */
	static boolean route(XMPPChatConnection connection, ChatMessage message, ChatMessageType type,
			boolean needReceipt, String tag, Logger logger) throws ChatLibException {
		if (message.getMessageType() != type) {
			logger.error("{} manager can't route this type: {}", tag, message.getMessageType().getType());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Message type not supported");
		}
		Message xmppMessage = XMPPMessageUtil.createXMPPMessageFromChatMessage(message, connection, false);
		if (xmppMessage == null) {
			logger.error("createXMPPMessageFromChatMessage return null: to {}", message.getToUserId());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_MALFORMED, "null message returned");
		}
		if (needReceipt) {
			XMPPMessageUtil.appendDeliveryReceiptRequest(xmppMessage);
		}
		try {
			logger.debug("[To {}][{}] --> {}", xmppMessage.getTo(), tag, message.getBody());
			connection.getConnection().sendPacket(xmppMessage);
			return needReceipt;
		} catch (NotConnectedException e) {
			logger.error("Send xmpp message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
	}
}
