package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;

import org.json.JSONException;

/**
 * Receives the room messages of its manager and the results of sending them.
 */
public interface IRoomChatManagerListener {
	public void onReceiveMessage(RoomChatMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
