/*
 * Share-result callback for every platform except WeChat, WeChat circle and QQ. Unlike the channel
 * variant, it unregisters itself whatever the result code, then restarts the page's loopRecovery
 * script. Only code 200 shows the completion toast.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class GeneralShareListener implements SnsPostListener {

	final ShareRunnable shareTask;
	
	GeneralShareListener(ShareRunnable runnable) {
		shareTask = runnable;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			Toast.makeText(MApplication.getInstance(), "分享完成", Toast.LENGTH_SHORT).show();
		}
		if (shareTask.activity.shareService != null) {
			shareTask.activity.shareService.unregisterListener(this);
		}
		shareTask.activity.webView.loadUrl("javascript:loopRecovery()");
	}
}
