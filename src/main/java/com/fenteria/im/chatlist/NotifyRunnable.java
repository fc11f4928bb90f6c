/*
 * Redraws the chat list after ChatMessageReceiver inserts a row, and does nothing before the
 * adapter exists.
 */
package com.fenteria.im.chatlist;

class NotifyRunnable implements Runnable {
	final ChatListFragment fragment;

	NotifyRunnable(ChatListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}

}
