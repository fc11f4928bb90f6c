package com.fenteria.mystyle.ui.commodity;

import android.content.Context;

import com.fenteria.mystyle.config.AppConfig;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Sets up a share service before a screen shares through it: registers the WeChat keys from
 * AppConfig and gives the service the app's web site.
 */
public final class SocialShareConfigurator {
	private final Context context;

	public SocialShareConfigurator(Context context) {
		this.context = context;
	}

	public void configure(UMSocialService service) {
		PlatformConfig.setWeixin(AppConfig.wechatAppId, AppConfig.wechatAppSecret);
		service.setAppWebSite(AppConfig.websiteUrl);
	}
}
