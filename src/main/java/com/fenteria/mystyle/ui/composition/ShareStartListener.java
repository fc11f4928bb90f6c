/*
 * Umeng share listener that does nothing on start. On completion with eCode 200 it scrolls the
 * activity to the top and shows a toast. After any completion it clears the share service's
 * listeners, and a failure there is reported to MobclickAgent rather than thrown.
 */
package com.fenteria.mystyle.ui.composition;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareStartListener implements SocializeListeners.SnsPostListener {

	final CompositionActivity activity;

	ShareStartListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}
	
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		if (eCode == 200) {
			activity.scrollToTop();
			Toast.makeText(MApplication.getInstance(), "分享完成",
					Toast.LENGTH_SHORT).show();
		}
		if (activity.shareService != null) {
			try {
				activity.shareService.getConfig().cleanListeners();
			} catch (Exception e) {
				MobclickAgent.reportError(MApplication.getInstance(), e);
			}
		}
	}

}
