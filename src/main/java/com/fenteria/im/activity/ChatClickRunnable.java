package com.fenteria.im.activity;

class ChatClickRunnable implements Runnable {

	final ImChatActivity activity;

	ChatClickRunnable(ImChatActivity imchatactivity) {
		this.activity = imchatactivity;
	}

	@Override
	public void run() {
		// Runs the live hint view's click listener as if it had been tapped.
		activity.liveHintView.callOnClick();
	}
}
