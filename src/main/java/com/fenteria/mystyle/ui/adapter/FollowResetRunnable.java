/*
 * After a failed follow, rolls a follow button back on the UI thread: it clears the item's flag,
 * restores the label and selection, and reattaches the adapter as listener.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.TextView;


class FollowResetRunnable implements Runnable {
	final FollowCallback follow;

	FollowResetRunnable(FollowCallback follow) {
		this.follow = follow;
	}

	@Override
	public void run() {
		follow.adapter.getItemAt(follow.position).isFollow = false;
		((TextView) follow.view).setText("+关注");
		follow.view.setSelected(false);
		follow.view.setOnClickListener(follow.adapter);
	}
}
