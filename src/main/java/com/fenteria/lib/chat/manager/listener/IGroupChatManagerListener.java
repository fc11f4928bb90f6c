package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.GroupChatMessage;

import org.json.JSONException;

/**
 * Receives the group messages of its manager and the results of sending them.
 */
public interface IGroupChatManagerListener {
	public void onReceiveMessage(GroupChatMessage message) throws JSONException;

	public void onSendMessageSuccess(ChatMessage message);

	public void onSendMessageFailed(ChatMessage message);

	public void onSendMessageRetry(ChatMessage message, int retry);
}
