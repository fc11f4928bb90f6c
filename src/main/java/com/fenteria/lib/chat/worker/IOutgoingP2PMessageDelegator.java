package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.ChatMessage;

/**
 * Sends the worker's queued one-to-one and user event messages over the transport and hears how each one ended.
 */
public interface IOutgoingP2PMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeP2PMessage(ChatMessage message, boolean needReceipt) throws ChatLibException;

	public void onP2PMessageSendSuccess(ChatMessage message, int retryCount);

	public void onP2PMessageSendFailed(ChatMessage message, int retryCount);

	public void onP2PMessageResend(ChatMessage message, int retryCount);
}
