package com.fenteria.im.activity;

import java.util.List;

class MessageListUpdater implements Runnable {

	final LoadMessagesThread activity;
	final List messages;
	
	MessageListUpdater(LoadMessagesThread thread, List messages) {
		this.activity = thread;
		this.messages = messages;
	}
	
	@Override
	public void run() {
		// A page can arrive after the activity has begun finishing, and it is then dropped.
		if (activity.activity.isFinishing()) {
			return;
		}
		int newestMessageSize = messages.size();
		// A start of 0 is the first page, which replaces the list. Later pages hold older messages
		// and are put in front.
		if(activity.start == 0){
			activity.activity.messageAdapter.replaceAll(messages);
		} else if (newestMessageSize > 0) {
			activity.activity.messageAdapter.getItems().addAll(0, messages);
			activity.activity.messageAdapter.notifyDataSetChanged();
		}
		if (activity.start == 0) {
			// The delay of 200 ms lets the new list lay out before it scrolls to the bottom.
			activity.activity.messageListView.postDelayed(new ScrollToBottomTask(this), 200);
		} else {
			// This keeps the row that was on top in place. With 1 header and 20 older messages, it
			// selects position 21.
			activity.activity.messageListView
					.setSelection(activity.activity.messageListView
							.getHeaderViewsCount() + newestMessageSize);
		}
		// An empty page ends further loading.
		activity.activity.messageListView.setHasMore(newestMessageSize > 0);
		activity.activity.messageListView.showLoadMore();
	}

}
