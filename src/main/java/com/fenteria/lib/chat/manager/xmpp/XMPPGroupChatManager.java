package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.GroupChatManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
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
		// only TV box messages that are not offline.
		getXMPPConnection().addPacketListener(this, new GroupMessagePacketFilter(this));
	}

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
	 * Yields only GROUP_MESSAGE. A failed conversion or any other type gives null after logging.
	 */
	private ChatMessage convertXMPPMessageToChatMessage(Message message) throws JSONException {
		ChatMessage result = null;
		ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(message);
		if (chatMessage == null) {
			logger.error("createChatMessageFromXMPPMessage return null from {}", message.getFrom());
		} else {
			if (chatMessage.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
				result = chatMessage;
			} else {
				logger.error("GroupChatManager should not receive this type: {}", chatMessage.getMessageType().getType());
			}
		}
		return result;
	}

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
		if (!(packet instanceof Message) || packet.getPacketID() == null) {
			return;
		}
		Message message = (Message) packet;
		logger.debug("[From {}][G] <-- {}", message.getFrom(), message.getBody());

		ChatMessage chatMessage = convertXMPPMessageToChatMessage(message);
		if (chatMessage != null) {
			if (groupChatManagerListener != null) {
				// The cast assumes a GROUP_MESSAGE is always built as a GroupChatMessage.
				groupChatManagerListener.onReceiveMessage((GroupChatMessage) chatMessage);
			} else {
				logger.error("GroupChatManager can't process this type: {}", chatMessage.getMessageType().getType());
			}
		}
	}

	@Override
	public boolean routeGroupMessage(GroupChatMessage message, boolean needReceipt) throws ChatLibException {
		if (message.getMessageType() != ChatMessageType.GROUP_MESSAGE) {
			logger.error("routeGroupMessage can't route this type: {}", message.getMessageType().getType());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_WRONG_TYPE, "Message type not supported");
		}
		Message xmppMessage = convertChatMessageToXMPPMessage(message);
		if (xmppMessage == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_MALFORMED, "null message returned");
		}

		if (needReceipt) {
			XMPPMessageUtil.appendDeliveryReceiptRequest(xmppMessage);
		}
		try {
			logger.debug("[To {}][G] --> {}", xmppMessage.getTo(), message.getBody());
			getXMPPConnection().sendPacket(xmppMessage);
			return needReceipt;
		} catch (NotConnectedException e) {
			logger.error("Send xmpp message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
	}

	@Override
	public void sendMessage(GroupChatMessage message) throws ChatLibException {
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		messageWorker.sendMessage(message);
	}

}
