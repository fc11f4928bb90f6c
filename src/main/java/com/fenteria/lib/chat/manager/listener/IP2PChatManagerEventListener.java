package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;

import org.json.JSONException;

/**
 * Receives the user event messages of its manager and the results of sending them.
 */
public interface IP2PChatManagerEventListener {
	public void onReceiveMessage(UserEventMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
