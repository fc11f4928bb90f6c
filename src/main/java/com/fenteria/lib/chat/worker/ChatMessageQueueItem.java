/*
 * Pairs a chat message with the absolute millisecond time it becomes due and a resend counter. The
 * delay is recomputed from the wall clock on every call, so ordering follows the time that
 * remains.
 */
package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.message.ChatMessage;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A message waiting in the ChatMessageQueue until its timestamp (absolute wall-clock
 * milliseconds), with the number of times it was resent.
 */
public class ChatMessageQueueItem implements Delayed {

	private long timestamp;

	private final ChatMessage chatMessage;

	private int resendCount = 0;

	public ChatMessageQueueItem(long timestamp, ChatMessage chatMessage) {
		this.timestamp = timestamp;
		this.chatMessage = chatMessage;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public int getResendCount() {
		return resendCount;
	}

	public void incrResendCount() {
		resendCount++;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public long getDelay(TimeUnit unit) {
		// A due item has a zero or negative delay. An item due in 1500 ms gives 1 in SECONDS,
		// because convert truncates.
		return unit.convert(timestamp - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed other) {
		long diff = getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS);
		// Returns only the sign of the difference, so no long-to-int cast can overflow.
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}
}
