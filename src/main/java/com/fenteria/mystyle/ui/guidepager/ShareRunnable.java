/*
 * Posts the share that sharePage prepared to one platform through the activity's share service,
 * picking the result listener by platform.
 */
package com.fenteria.mystyle.ui.guidepager;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareRunnable implements Runnable {

	final GuideWebActivity activity;
	
	final SHARE_MEDIA shareMedia;
	
	ShareRunnable(GuideWebActivity activity, SHARE_MEDIA shareMedia) {
		this.activity = activity;
		this.shareMedia = shareMedia;
	}
	
	@Override
	public void run() {
		try {
			// WeChat, WeChat circle and QQ get ChannelShareListener, which unregisters only on
			// code 200; every other platform gets GeneralShareListener.
			if(shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE || shareMedia == SHARE_MEDIA.QQ) {
				activity.shareService.postShare(activity, shareMedia, new ChannelShareListener(this));
			} else {
				activity.shareService.postShare(activity, shareMedia, new GeneralShareListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), e);
		}
	}
}
