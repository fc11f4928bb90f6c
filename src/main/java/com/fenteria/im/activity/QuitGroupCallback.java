/*
 * On a reply confirming the user left the group, sets RESULT_OK with deleted=true, deletes the
 * group from the current user's local ImGroupDao store and closes the screen. Only onUpdate acts;
 * onSuccess and errors do nothing.
 */
package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class QuitGroupCallback implements DataCallback {

	final ImCreateGroupActivity activity;

	QuitGroupCallback(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	public void handleQuitResult(Boolean result) {
		ToastUtils.showLong("退出成功");
		// The result is set before finish so the caller sees deleted=true and can drop the group.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("deleted",
				true));
		// The DAO is scoped to the logged-in user's uid and closed right after the delete.
		ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
		dao.delete(activity.group);
		dao.close();
		activity.finish();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onQuitEmpty(Boolean result) {
	}

	@Override
	public void onSuccess(Object data) {
		onQuitEmpty((Boolean) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleQuitResult((Boolean) data);
	}
}
