/*
 * Posted with a delay on ChatListFragment's root view; when it runs, it starts a ChatLoadThread
 * through loadGroups unless the activity is gone or finishing.
 */
package com.fenteria.im.chatlist;

import com.obtazo.library.abs.BaseActivity;

class LoadDataRunnable implements Runnable {

	final ChatListFragment fragment;

	LoadDataRunnable(ChatListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		BaseActivity activity = (BaseActivity) fragment.getActivity();
		if (activity != null && !activity.isFinishing()) {
			fragment.loadGroups();
		}
	}

}
