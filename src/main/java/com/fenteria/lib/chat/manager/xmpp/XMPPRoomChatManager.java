/*
 * Manages membership of one XMPP multi-user chat room and the room messages sent and received in
 * it. joinRoom creates a MultiUserChat for the resolved room name, registers this object as its
 * message listener and joins with a history request. muChat and the inherited bareRoomName then
 * hold the current room until leaveRoom or a disconnect clears them. Incoming group-chat stanzas
 * pass through processPacket to roomChatManagerListener. sendMessage checks the connection and
 * membership, then queues with messageWorker, and routeRoomMessage addresses the stanza to
 * bareRoomName and sends it through muChat. Joining a different room first leaves the current one,
 * so at most one room is held.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.manager.RoomChatManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.RoomChatMessage;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;

public class XMPPRoomChatManager extends RoomChatManager implements PacketListener {
	/**
	 * Null before any join and after leaveRoom; it can also be non-null but unjoined when a join
	 * attempt failed.
	 */
	private MultiUserChat muChat = null;

	public XMPPRoomChatManager(XMPPChatConnection connection) {
		super(connection);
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

	private RoomChatMessage convertXMPPMessageToChatMessage(Message message) throws JSONException {
		RoomChatMessage result = null;
		ChatMessage chatMessage = XMPPMessageUtil.createChatMessageFromXMPPMessage(message);
		if (chatMessage == null) {
			logger.error("createChatMessageFromXMPPMessage return null: {}", message.toXML());
		} else {
			if (chatMessage.getMessageType() == ChatMessageType.ROOM_MESSAGE) {
				result = (RoomChatMessage) chatMessage;
			} else {
				logger.error("RoomChatManager should not receive this type: {}", chatMessage.getMessageType().getType());
			}
		}
		return result;
	}

	private XMPPConnection getXMPPConnection() {
		return ((XMPPChatConnection) connection).getConnection();
	}

	@Override
	public boolean isJoined() {
		// A MultiUserChat that exists but whose join failed reports false here.
		return muChat == null ? false : muChat.isJoined();
	}

	@Override
	public void joinRoom(String userAccount, String roomName, Date lastMessageTime) throws ChatLibException {
		// A null roomName falls back to the connection's default room, and that bare name is what
		// gets stored in bareRoomName on success.
		if (roomName == null) {
			roomName = ((XMPPChatConnection) connection).getDefaultChatRoom();
		}

		String fullRoomName = XMPPMessageUtil.getFullRoomName((XMPPChatConnection) connection, roomName);
		logger.info("User {} join room {}", userAccount, fullRoomName);

		// Three cases: the same room already joined returns without rejoining; the same room not
		// yet joined reuses the existing MultiUserChat and its listener; a different room is left
		// and discarded so that a fresh one is built below.
		if (muChat != null) {
			if (muChat.getRoom().equals(fullRoomName)) {
				if (muChat.isJoined()) {
					logger.info("Room {} already joined.", fullRoomName);
					return;
				}
			} else {
				logger.warn("Already in another room {}, force leave.", muChat.getRoom());
				leaveRoom();
				// Needed because leaveRoom only clears muChat when the old room was actually
				// joined.
				muChat = null;
			}
		}

		if (muChat == null) {
			muChat = new MultiUserChat(getXMPPConnection(), fullRoomName);
			muChat.addMessageListener(this);
		}

		// With a known lastMessageTime the server is asked for history since that time; otherwise
		// it is asked for at most the last 30 stanzas.
		DiscussionHistory history = new DiscussionHistory();
		if (lastMessageTime != null) {
			history.setSince(lastMessageTime);
		} else {
			history.setMaxStanzas(30);
		}

		try {
			// Joins without a password, and the connection's packet reply timeout bounds the wait.
			// Any failure becomes LOGIN_FAILED, leaving muChat set but unjoined so a later call
			// reuses it.
			muChat.join(userAccount, null, history, getXMPPConnection().getPacketReplyTimeout());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Login exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.LOGIN_FAILED, e.getMessage());
		}
		// Updated only after a successful join, so a failed join keeps the previous value.
		bareRoomName = roomName;
	}

	@Override
	public void leaveRoom() {
		// Only logs when there is no joined room, which lets onDisconnected and joinRoom call it
		// unconditionally.
		if (muChat == null || !muChat.isJoined()) {
			logger.debug("Did not join room before.");
		} else {
			logger.info("Leave room {}", muChat.getRoom());
			if (muChat != null) {
				try {
					muChat.leave();
				} catch (NotConnectedException e) {
					logger.error("Try leaving room while not connected!");
				} finally {
					// muChat is dropped even when leaving fails for lack of a connection, so the
					// next join builds a new MultiUserChat.
					muChat = null;
				}
			} else {
				logger.error("Did not join before.");
			}
			bareRoomName = null;
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {
		leaveRoom();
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
	public void onRoomMessageResend(RoomChatMessage message, int retryCount) {
		// Only logs; room retries produce no listener callback.
		logger.error("Room message should not be resend.");
	}

	@Override
	public void onRoomMessageSendFailed(RoomChatMessage message, int retryCount) {
		// retryCount is not used beyond the method signature.
		logger.warn("Send room message failed: {}", message.getId());
		if (roomChatManagerListener != null) {
			roomChatManagerListener.onSendMessageFailed(message);
		}
	}

	@Override
	public void onRoomMessageSendSuccess(RoomChatMessage message, int retryCount) {
		logger.debug("Send room message success: {}", message.getId());
		if (roomChatManagerListener != null) {
			roomChatManagerListener.onSendMessageSuccess(message);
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
		// Drops, with a warning, stanzas that are not Message instances or that lack a packet ID,
		// then below drops any message whose type is not groupchat.
		if (!(packet instanceof Message) || packet.getPacketID() == null) {
			logger.warn("Invalid message received: {}", packet.getPacketID());
			return;
		}
		Message message = (Message) packet;
		if (message.getType() != Message.Type.groupchat) {
			logger.warn("Not a room message: {}", message.getPacketID());
			return;
		}

		logger.debug("[From {}][R] <-- {}", message.getFrom(), message.getBody());

		// Conversion runs only when a listener is set; a stanza that parses to any type other than
		// ROOM_MESSAGE comes back null and is dropped.
		if (roomChatManagerListener != null) {
			RoomChatMessage roomMessage = convertXMPPMessageToChatMessage(message);
			if (roomMessage != null) {
				roomChatManagerListener.onReceiveMessage(roomMessage);
			}
		}

	}

	@Override
	public boolean routeRoomMessage(RoomChatMessage message, boolean needReceipt) throws ChatLibException {
		// Requires a MultiUserChat but not a joined one; the joined check happens in sendMessage.
		if (muChat == null) {
			throw new ChatLibException(ErrorCodeDef.ERROR_NULL_POINTER, "null muc chat");
		}

		// Overwrites the recipient with bareRoomName, so the room last joined is what conversion
		// sees as the target.
		message.setToUserId(bareRoomName);
		Message xmppMessage = convertChatMessageToXMPPMessage(message);
		if (xmppMessage == null) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_MALFORMED, "null message returned");
		}

		try {
			logger.debug("[To {}][R] --> {}", message.getToUserId(), message.getBody());
			muChat.sendMessage(xmppMessage);
		} catch (NotConnectedException e) {
			logger.error("Send xmpp muc message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, e.getMessage());
		} catch (Exception e) {
			logger.error("Send xmpp muc message exception: {}", e.getMessage());
			throw new ChatLibException(ErrorCodeDef.MESSAGE_FAILED, e.getMessage());
		}

		// Always false, because no delivery receipt is requested for room messages whatever
		// needReceipt says.
		return false;

	}

	@Override
	public void sendMessage(RoomChatMessage message) throws ChatLibException {
		if (!connection.isConnected()) {
			logger.error("Send message while not connected: messageId = {}", message.getId());
			throw new ChatLibException(ErrorCodeDef.CONNECTION_NOTCONNECTED, "Chat not connected");
		}
		// Unlike routeRoomMessage, queuing requires a joined room and fails with MESSAGE_NOT_LOGIN
		// otherwise.
		if (muChat == null || !muChat.isJoined()) {
			throw new ChatLibException(ErrorCodeDef.MESSAGE_NOT_LOGIN, "Room not joined");
		}
		messageWorker.sendMessage(message);
	}

}
