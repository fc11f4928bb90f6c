package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;

import org.json.JSONException;

/**
 * Receives the system messages of its manager and the results of sending them.
 */
public interface IAdminManagerListener {
	public void onReceiveMessage(SystemMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
