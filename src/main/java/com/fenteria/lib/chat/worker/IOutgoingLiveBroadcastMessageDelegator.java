package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;

/**
 * Sends the worker's queued live broadcast messages over the transport and hears how each one ended.
 */
public interface IOutgoingLiveBroadcastMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeLiveBroadcastMessage(LiveBroadcastMessage message, boolean needReceipt) throws ChatLibException;

	public void onLiveBroadcastMessageSendSuccess(LiveBroadcastMessage message, int retryCount);

	public void onLiveBroadcastMessageSendFailed(LiveBroadcastMessage message, int retryCount);

	public void onLiveBroadcastMessageResend(LiveBroadcastMessage message, int retryCount);
}
