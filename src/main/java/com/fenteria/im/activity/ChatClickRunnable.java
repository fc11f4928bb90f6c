/*
 * When run, fires the chat activity's liveHintView click handler as if it were tapped.
 */
package com.fenteria.im.activity;

class ChatClickRunnable implements Runnable {

	final ImChatActivity activity;

	ChatClickRunnable(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.liveHintView.callOnClick();
	}
}
