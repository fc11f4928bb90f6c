/*
 * Applies a loaded batch of messages to the chat list on the activity, with thread.start 0 meaning
 * the first page, which replaces the list and scrolls to the bottom after 200 ms.
 */
package com.fenteria.im.activity;

import java.util.List;

class MessageListUpdater implements Runnable {

	final LoadMessagesThread thread;
	final List messages;
	
	MessageListUpdater(LoadMessagesThread thread, List messages) {
		this.thread = thread;
		this.messages = messages;
	}
	
	@Override
	public void run() {
		if (thread.activity.isFinishing()) {
			return;
		}
		int newestMessageSize = messages.size();
		if(thread.start == 0){
			thread.activity.messageAdapter.replaceAll(messages);
		} else if (newestMessageSize > 0) {
			thread.activity.messageAdapter.getItems().addAll(0, messages);
			thread.activity.messageAdapter.notifyDataSetChanged();
		}
		if (thread.start == 0) {
			thread.activity.messageListView.postDelayed(new ScrollToBottomTask(this), 200);
		} else {
			// Older messages were prepended, so selecting the header count plus the batch size
			// keeps the previous top item in view; an empty batch turns off further loading.
			thread.activity.messageListView
					.setSelection(thread.activity.messageListView
							.getHeaderViewsCount() + newestMessageSize);
		}
		thread.activity.messageListView.setHasMore(newestMessageSize > 0);
		thread.activity.messageListView.showLoadMore();
	}

}
