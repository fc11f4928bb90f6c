package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class QuitGroupCallback implements DataCallback {

	final ImCreateGroupActivity activity;

	QuitGroupCallback(ImCreateGroupActivity creategroupactivity) {
		this.activity = creategroupactivity;
	}

	/**
	 * The Boolean result is not checked. Any delivered result reports deleted=true to the caller
	 * and removes the group from the current user's local store.
	 */
	public void handleQuitResult(Boolean boo) {
		ToastUtils.showLong("退出成功");
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("deleted",
				true));
		ImGroupDao imgroupdao = new ImGroupDao(AppConfig.getUserInfo().uid);
		imgroupdao.delete(activity.group);
		// The store is closed before the activity finishes.
		imgroupdao.close();
		activity.finish();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onQuitEmpty(Boolean boo) {
	}

	@Override
	public void onSuccess(Object obj) {
		onQuitEmpty((Boolean) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleQuitResult((Boolean) obj);
	}
}
