/*
 * Receives a platform's user info after login. If the activity is open, the status is 200 and the
 * map is non-null, it takes the uid and access token and passes them with a numeric platform code
 * to findRegistered.
 */
package com.fenteria.mystyle.ui.user;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

class PlatformDataListener implements UMDataListener {
	final PlatformInfoRunnable parent;

	PlatformDataListener(PlatformInfoRunnable parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (!this.parent.activity.isFinishing()) {
			if (status == 200 && info != null) {
				String uid = "";
				String accessToken = "";
				int platform = 0;
				// QZONE maps to 3, SINA to 2, RENREN to 4 and DOUBAN to 5. Any other media leaves
				// uid and token empty with code 0, and findRegistered is still called.
				if (this.parent.media == SHARE_MEDIA.QZONE) {
					uid = info.get("uid").toString();
					accessToken = info.get("access_token").toString();
					platform = 3;
				} else if (this.parent.media == SHARE_MEDIA.SINA) {
					uid = info.get("uid").toString();
					accessToken = info.get("access_token").toString();
					platform = 2;
				} else if (this.parent.media == SHARE_MEDIA.RENREN) {
					uid = info.get("uid").toString();
					accessToken = info.get("access_token").toString();
					platform = 4;
				} else if (this.parent.media == SHARE_MEDIA.DOUBAN) {
					uid = info.get("uid").toString();
					accessToken = info.get("access_token").toString();
					platform = 5;
				}
				this.parent.activity.findRegistered(accessToken, uid,
						platform);
			}
		}
	}

}
