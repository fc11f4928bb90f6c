/*
 * Runs the conversation query on a background thread and hands the result to the UI thread. It
 * reads the signed-in user's message storage grouped by type, posts an UpdateListRunnable through
 * the activity, and then starts the binding group request; with no user it finishes the activity
 * instead.
 */
package com.fenteria.im.chatlist;

import android.os.Process;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.abs.BaseActivity;

import java.util.List;

class ChatLoadThread extends Thread {

	final ChatListFragment fragment;

	ChatLoadThread(ChatListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Background priority keeps the storage query from competing with UI rendering.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo == null) {
			BaseActivity activity = (BaseActivity) fragment.getActivity();
			activity.setActive(true);
			activity.finish();
			return;
		}
		List<ChatMessageMessageListItem> list = ChatMessageHelper2.getMessageStorage(userInfo).getMessageCategoryGroupByType();
		// A null or empty result leaves the current list as it is and skips the binding group
		// request.
		if (list != null && list.size() != 0) {
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				fragment.getActivity().runOnUiThread(new UpdateListRunnable(this, list));
			}
			fragment.loadBindingGroups();
		}
	}
}
