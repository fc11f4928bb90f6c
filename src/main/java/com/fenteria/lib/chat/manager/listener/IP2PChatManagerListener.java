package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;

import org.json.JSONException;

/**
 * Receives the one-to-one messages of its manager and the results of sending them.
 */
public interface IP2PChatManagerListener {
	public void onReceiveMessage(P2PChatMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
