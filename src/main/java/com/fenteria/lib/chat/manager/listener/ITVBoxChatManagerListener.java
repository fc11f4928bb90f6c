package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;

/**
 * Receives the TV box messages of its manager and the results of sending them.
 */
public interface ITVBoxChatManagerListener {
	public void onReceiveMessage(TVBoxMessage message);

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
