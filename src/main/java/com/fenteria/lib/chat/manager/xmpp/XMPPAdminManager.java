/*
 * Bridges system messages between the XMPP connection and adminManagerListener. Incoming packets
 * pass AdminMessagePacketFilter, then processPacket converts them through
 * XMPPTypedMessages.receive and hands them to the listener. Outgoing messages enter through
 * sendMessage, which checks the connection and hands them to the inherited messageWorker, while
 * routeAdminMessage turns a message into a stanza and sends it. The three onAdminMessage callbacks
 * pass send outcomes to the same listener, each checking the message type first, and the
 * connection lifecycle callbacks do nothing here.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.AdminManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;

/**
 * Sends and receives SYSTEM_MESSAGE only. Every received message goes to adminManagerListener.
 */
public class XMPPAdminManager extends AdminManager implements PacketListener {

	public XMPPAdminManager(XMPPChatConnection connection) {
		super(connection);
		// The listener is registered once, for the life of this manager, behind a filter admitting
		// only system messages that are not offline.
		getXMPPConnection().addPacketListener(this, new AdminMessagePacketFilter(this));
	}

	/**
	 * Relies on connection holding the XMPPChatConnection passed to the constructor; any other
	 * connection type would fail this cast.
	 */
	private XMPPConnection getXMPPConnection() {
		return ((XMPPChatConnection) connection).getConnection();
	}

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

	/**
	 * Forwards the retry and its count to the listener. A message whose type was changed away from
	 * SYSTEM_MESSAGE through its setter is only logged, and a null listener drops the event
	 * silently.
	 */
	@Override
	public void onAdminMessageResend(SystemMessage message, int retryCount) {
		logger.warn("Resend Admin message ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			if (adminManagerListener != null) {
				adminManagerListener.onSendMessageRetry(message, retryCount);
			}
		} else {
			logger.error("AdminManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onAdminMessageSendFailed(SystemMessage message, int retryCount) {
		logger.warn("Send Admin message failed ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			if (adminManagerListener != null) {
				adminManagerListener.onSendMessageFailed(message);
			}
		} else {
			logger.error("AdminManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onAdminMessageSendSuccess(SystemMessage message, int retryCount) {
		logger.debug("Send Admin message success: {}", message.getId());
		if (message.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			if (adminManagerListener != null) {
				adminManagerListener.onSendMessageSuccess(message);
			}
		} else {
			logger.error("AdminManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	/**
	 * receive returns null for a stanza that is not a message, has no id, does not parse or holds
	 * another type, so only a SYSTEM_MESSAGE reaches the listener. A JSONException thrown by the
	 * listener is logged here and not propagated.
	 */
	@Override
	public void processPacket(Packet packet) {
		ChatMessage chatMessage = XMPPTypedMessages.receive(packet, ChatMessageType.SYSTEM_MESSAGE, "S", logger);
		if (chatMessage != null && adminManagerListener != null) {
			try {
				// The cast assumes a SYSTEM_MESSAGE is always built as a SystemMessage.
				adminManagerListener.onReceiveMessage((SystemMessage) chatMessage);
			} catch (JSONException e) {
				logger.error("Malformed message {}: {}", packet.getPacketID(), e.getMessage());
			}
		}
	}

	/**
	 * Returns needReceipt unchanged once the stanza is handed to the connection. A message of
	 * another type, a failed conversion and a lost connection throw ChatLibException with
	 * MESSAGE_WRONG_TYPE, MESSAGE_MALFORMED and CONNECTION_NOTCONNECTED respectively.
	 */
	@Override
	public boolean routeAdminMessage(SystemMessage message, boolean needReceipt) throws ChatLibException {
		return XMPPTypedMessages.route((XMPPChatConnection) connection, message, ChatMessageType.SYSTEM_MESSAGE,
				needReceipt, "S", logger);
	}

	/**
	 * Fails fast with CONNECTION_NOTCONNECTED before anything is queued. When the connection is
	 * up, the message is handed to messageWorker and this method returns without any send result.
	 */
	@Override
	public void sendMessage(SystemMessage message) throws ChatLibException {
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		messageWorker.sendMessage(message);
	}

}
