/*
 * Posted task that scrolls the chat list to its bottom, passing true to scrollListToBottom.
 */
package com.fenteria.im.activity;

class ScrollToBottomTask implements Runnable {

	final MessageListUpdater task;
	
	ScrollToBottomTask(MessageListUpdater task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.thread.activity.scrollListToBottom(true);
	}

}
