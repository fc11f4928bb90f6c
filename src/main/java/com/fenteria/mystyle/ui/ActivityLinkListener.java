/*
 * Opens a link URL delivered by a data callback in ActiveWebActivity, going through the main
 * activity's internal start method. onUpdate opens the page; onSuccess goes to onLinkDone, which
 * does nothing.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;
import android.view.View;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

class ActivityLinkListener implements DataCallback {

	final MainActivity activity;

	ActivityLinkListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(Object response) {
		openLink((String) response);
	}

	@Override
	public void notifyError(String hint, int taskId) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onSuccess(Object response) {
		onLinkDone((String) response);
	}

	/** 打开活动页面 */
	public void openLink(String url) {
		// The bar's tag is saved under activity_version only when the bar was showing, in the same
		// step that hides it.
		if (activity.bottomBar.getVisibility() == View.VISIBLE) {
			activity.bottomBar.setVisibility(View.GONE);
			PreferenceUtils.putString("activity_version", (String) activity.bottomBar.getTag());
		}
		Intent intent = new Intent(activity, ActiveWebActivity.class);
		intent.putExtra("url", url);
		activity.startActivityInternal(intent, 0, false);
	}

	public void onLinkDone(String url) {
	}
}
