package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.SystemMessage;

/**
 * Sends the worker's queued system messages over the transport and hears how each one ended.
 */
public interface IOutgoingSystemMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeAdminMessage(SystemMessage message, boolean needReceipt) throws ChatLibException;

	public void onAdminMessageSendSuccess(SystemMessage message, int retryCount);

	public void onAdminMessageSendFailed(SystemMessage message, int retryCount);

	public void onAdminMessageResend(SystemMessage message, int retryCount);
}
