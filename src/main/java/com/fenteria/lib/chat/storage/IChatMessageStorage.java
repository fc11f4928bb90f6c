package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;

import java.util.List;

/**
 * Where the chat library keeps the messages it receives and sends.
 */
public interface IChatMessageStorage {
	/**
	 * @return false when the message was not stored; the library then drops it
	 */
	public boolean writeIncomingMessage(ChatMessage message);

	public boolean writeIncomingMessages(List<ChatMessage> messages);

	/**
	 * @param participantIdentity the conversation to file it under; null derives it from the
	 *            message
	 * @param userInfo the other side's user info (JSON) kept with the message
	 */
	public boolean writeOutgoingMessageWithStatus(ChatMessage message, String participantIdentity, String userInfo,
			MESSAGE_STATUS status);

	public boolean updateOutgoingMessageStatus(String messageId, MESSAGE_STATUS status);

	public ChatMessage readOutgoingMessage(String messageId);

	/**
	 * @return the time (ms) of the last stored message of the room, 0 when there is none
	 */
	public Long getLastRoomMessageDate(String roomId);

	public boolean removeMessage(String messageId, MESSAGE_DIRECTION direction);
}
