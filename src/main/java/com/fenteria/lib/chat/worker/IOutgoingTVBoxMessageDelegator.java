package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.TVBoxMessage;

/**
 * Sends the worker's queued TV box messages over the transport and hears how each one ended.
 */
public interface IOutgoingTVBoxMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeTVBoxMessage(TVBoxMessage message, boolean needReceipt) throws ChatLibException;

	public void onTVBoxMessageSendSuccess(TVBoxMessage message, int retryCount);

	public void onTVBoxMessageSendFailed(TVBoxMessage message, int retryCount);

	public void onTVBoxMessageResend(TVBoxMessage message, int retryCount);
}
