package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.message.RoomChatMessage;

/**
 * Sends the worker's queued room messages over the transport and hears how each one ended.
 */
public interface IOutgoingRoomMessageDelegator {
	/**
	 * @return true when a receipt was requested, so the worker waits for its ack
	 */
	public boolean routeRoomMessage(RoomChatMessage message, boolean needReceipt) throws ChatLibException;

	public void onRoomMessageSendSuccess(RoomChatMessage message, int retryCount);

	public void onRoomMessageSendFailed(RoomChatMessage message, int retryCount);

	public void onRoomMessageResend(RoomChatMessage message, int retryCount);
}
