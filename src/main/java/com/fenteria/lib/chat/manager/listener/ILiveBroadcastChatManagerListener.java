package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;

import org.json.JSONException;

/**
 * Receives the live broadcast messages of its manager and the results of sending them.
 */
public interface ILiveBroadcastChatManagerListener {
	public void onReceiveMessage(LiveBroadcastMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
