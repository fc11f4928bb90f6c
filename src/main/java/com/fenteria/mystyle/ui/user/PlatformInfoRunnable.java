/*
 * Requests the chosen platform's user info through the activity's social service. A
 * PlatformDataListener reads this runnable's activity and media.
 */
package com.fenteria.mystyle.ui.user;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class PlatformInfoRunnable implements Runnable {
	final LoginMainActivity activity;
	final SHARE_MEDIA media;

	PlatformInfoRunnable(LoginMainActivity act, SHARE_MEDIA platform) {
		super();
		this.activity = act;
		this.media = platform;
	}

	@Override
	public void run() {
		// A throw shows a retry toast and is reported to analytics instead of escaping.
		try {
			activity.socialService.getPlatformInfo(activity, media,
					new PlatformDataListener(PlatformInfoRunnable.this));
		} catch (Exception e) {
			Toast.makeText(MApplication.getInstance(), "请稍后重试...",
					Toast.LENGTH_SHORT).show();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		}
	}

}
