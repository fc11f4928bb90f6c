/*
 * View click handler that finishes the chat activity it holds, whatever view was clicked.
 */
package com.fenteria.im.activity;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

	final ImChatActivity activity;

	CloseActivityListener(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
