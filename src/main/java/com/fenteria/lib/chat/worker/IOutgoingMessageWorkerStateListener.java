package com.fenteria.lib.chat.worker;

/**
 * Told when the outgoing message worker thread starts and stops.
 */
public interface IOutgoingMessageWorkerStateListener {
	public void onWorkerStarted();

	public void onWorkerStopped();
}
