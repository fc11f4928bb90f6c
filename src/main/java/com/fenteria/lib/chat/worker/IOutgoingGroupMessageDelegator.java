package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.GroupChatMessage;

/**
 * Sends the worker's queued group messages over the transport and hears how each one ended.
 */
public interface IOutgoingGroupMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeGroupMessage(GroupChatMessage message, boolean needReceipt) throws ChatLibException;

	public void onGroupMessageSendSuccess(GroupChatMessage message, int retryCount);

	public void onGroupMessageSendFailed(GroupChatMessage message, int retryCount);

	public void onGroupMessageResend(GroupChatMessage message, int retryCount);
}
