/*
 * Bridges group messages between the XMPP connection and groupChatManagerListener. Incoming
 * packets pass GroupMessagePacketFilter, then processPacket converts them through
 * XMPPTypedMessages.receive and hands them to the listener. Outgoing messages enter through
 * sendMessage, which checks the connection and passes them to the inherited messageWorker, while
 * routeGroupMessage builds the stanza and sends it. The three onGroupMessage callbacks pass send
 * outcomes to the same listener after a type check, and the lifecycle callbacks do nothing.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.GroupChatManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;

/**
 * Sends and receives GROUP_MESSAGE only (a group message with receivers goes out once, addressed
 * to each of them). Every received message goes to groupChatManagerListener.
 */
public class XMPPGroupChatManager extends GroupChatManager implements PacketListener {

	public XMPPGroupChatManager(XMPPChatConnection connection) {
		super(connection);
		// The listener is registered once, for the life of this manager, behind a filter admitting
		// only group messages that are not offline.
		getXMPPConnection().addPacketListener(this, new GroupMessagePacketFilter(this));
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
	 * GROUP_MESSAGE through its setter is only logged, and a null listener drops the event
	 * silently.
	 */
	@Override
	public void onGroupMessageResend(GroupChatMessage message, int retryCount) {
		logger.warn("Resend Group message ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			if (groupChatManagerListener != null) {
				groupChatManagerListener.onSendMessageRetry(message, retryCount);
			}
		} else {
			logger.error("GroupChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void onGroupMessageSendFailed(GroupChatMessage message, int retryCount) {
		logger.warn("Send Group message failed ({}): {}", retryCount, message.getId());
		if (message.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			if (groupChatManagerListener != null) {
				groupChatManagerListener.onSendMessageFailed(message);
			}
		} else {
			logger.error("GroupChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	/**
	 * The retry count is passed in but never used here, not even in the debug line.
	 */
	@Override
	public void onGroupMessageSendSuccess(GroupChatMessage message, int retryCount) {
		logger.debug("Send Group message success: {}", message.getId());
		if (message.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			if (groupChatManagerListener != null) {
				groupChatManagerListener.onSendMessageSuccess(message);
			}
		} else {
			logger.error("GroupChatManager can't process this type: {}", message.getMessageType().getType());
		}
	}

	@Override
	public void processPacket(Packet packet) {
		ChatMessage chatMessage = XMPPTypedMessages.receive(packet, ChatMessageType.GROUP_MESSAGE, "G", logger);
		if (chatMessage != null && groupChatManagerListener != null) {
			try {
				// The cast assumes a GROUP_MESSAGE is always built as a GroupChatMessage.
				groupChatManagerListener.onReceiveMessage((GroupChatMessage) chatMessage);
			} catch (JSONException e) {
				logger.error("Malformed message {}: {}", packet.getPacketID(), e.getMessage());
			}
		}
	}

	/**
	 * Returns needReceipt unchanged after the stanza is handed to the connection. A wrong type, a
	 * failed conversion and a lost connection throw ChatLibException with MESSAGE_WRONG_TYPE,
	 * MESSAGE_MALFORMED and CONNECTION_NOTCONNECTED.
	 */
	@Override
	public boolean routeGroupMessage(GroupChatMessage message, boolean needReceipt) throws ChatLibException {
		return XMPPTypedMessages.route((XMPPChatConnection) connection, message, ChatMessageType.GROUP_MESSAGE,
				needReceipt, "G", logger);
	}

	/**
	 * Checks the connection before queueing and throws CONNECTION_NOTCONNECTED if it is down.
	 * Otherwise the message is handed to messageWorker and the method returns without a send
	 * result.
	 */
	@Override
	public void sendMessage(GroupChatMessage message) throws ChatLibException {
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		messageWorker.sendMessage(message);
	}

}
