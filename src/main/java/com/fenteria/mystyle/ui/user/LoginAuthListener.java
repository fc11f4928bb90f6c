/*
 * Handles a finished third-party authorization, but only while the login activity is still open.
 * It first shows a logging-in toast.
 */
package com.fenteria.mystyle.ui.user;

import android.os.Bundle;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

class LoginAuthListener implements UMAuthListener {
	final LoginMainActivity activity;

	LoginAuthListener(LoginMainActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		if (!this.activity.isFinishing()) {
			Toast.makeText(MApplication.getInstance(), "登录中...",
					Toast.LENGTH_SHORT).show();
			// WeChat goes straight to findRegistered with the bundle's access_token, its openid
			// and code 6. Every other platform is handed to loginWithMedia.
			if (platform != SHARE_MEDIA.WEIXIN) {
				this.activity.loginWithMedia(platform);
			} else {
				String accessToken = value.getString("access_token");
				String userId = value.getString("openid");
				this.activity.findRegistered(accessToken, userId, 6);
			}
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}
}
