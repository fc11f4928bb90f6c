/*
 * Broadcast receiver that closes the gift screen when an action_group_quit broadcast names the
 * group currently open. Before closing, it shows a toast saying the user was removed from the
 * group.
 */
package com.fenteria.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtazo.library.util.ToastUtils;

class GroupQuitReceiver extends BroadcastReceiver {
	final ImGroupGiftSelectActivity activity;

	GroupQuitReceiver(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_group_quit")) {
			String groupId = intent.getStringExtra("groupId");
			// The id is compared with groupMessage's group id, so broadcasts for other groups, or
			// with no groupId, are ignored.
			if (groupId != null && groupId.equals(activity.groupMessage.getGroupId())) {
				activity.setActive(true);
				ToastUtils.show2("你被踢出群组或群组已经解绑");
				activity.finish();
			}
		}
	}
}
