/*
 * Runs on the UI thread to replace the chat list's items with the list ChatLoadThread read; it
 * does nothing if the activity is gone or finishing by the time it runs.
 */
package com.fenteria.im.chatlist;

import java.util.List;

class UpdateListRunnable implements Runnable {

	final ChatLoadThread loadThread;
	final List items;
	
	UpdateListRunnable(ChatLoadThread loadThread, List items) {
		super();
		this.loadThread = loadThread;
		this.items = items;
	}

	@Override
	public void run() {
		if (loadThread.fragment.getActivity() != null
				&& !loadThread.fragment.getActivity().isFinishing()) {
			loadThread.fragment.adapter
					.replaceAll(items);
		}
	}

}
