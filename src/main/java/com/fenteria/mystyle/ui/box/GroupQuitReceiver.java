/*
 * Closes ImKTVRemoterActivity with a toast when a group-quit broadcast arrives, after
 * ErrorReceiver's handleError has looked at the intent first.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Context;
import android.content.Intent;

import com.fenteria.im.base.ErrorReceiver;
import com.obtazo.library.util.ToastUtils;

class GroupQuitReceiver extends ErrorReceiver {
	final ImKTVRemoterActivity activity;
	
	GroupQuitReceiver(ImKTVRemoterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// When handleError returns true, the action is not examined.
		if (!handleError(intent)) {
			String action = intent.getAction();
			if (action.equals("action_group_quit")) {
				ToastUtils.show2("您已被踢出该群组");
				activity.finish();
			}
		}
	}
}
