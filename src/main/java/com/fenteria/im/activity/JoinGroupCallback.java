/*
 * Handles the reply to a join request. When joined is true, it shows a toast, opens the group's
 * chat screen and closes this one. When joined is false, it only shows a different toast.
 */
package com.fenteria.im.activity;

import android.content.Intent;

import com.fenteria.im.message.ChatMessageHelper2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class JoinGroupCallback implements DataCallback {

	final ImCreateGroupActivity activity;

	JoinGroupCallback(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	public void handleJoinResult(Boolean joined) {
		if (joined) {
			ToastUtils.showLong("加入成功");
			activity.finish();
			// The chat starts with request code 10000 and a group message built from
			// activity.group.
			Intent intent = new Intent(activity, ImChatActivity.class);
			intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(activity.group));
			activity.startActivityForResult(intent, 10000);
			activity.finish();
		}else{
			ToastUtils.showLong("申请成功");
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onJoinEmpty(Boolean joined) {
	}

	@Override
	public void onSuccess(Object data) {
		onJoinEmpty((Boolean) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleJoinResult((Boolean) data);
	}
}
