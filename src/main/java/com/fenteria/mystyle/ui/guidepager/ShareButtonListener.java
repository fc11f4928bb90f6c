/*
 * Click handler shared by the share popup's buttons. It closes the popup without restarting the
 * page script, then asks the activity to share to the platform matched by the clicked view's id.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.view.View;

import com.fenteria.mystyle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareButtonListener implements View.OnClickListener {

	final GuideWebActivity activity;

	ShareButtonListener(GuideWebActivity guide) {
		activity = guide;
	}

	@Override
	public void onClick(View v) {
		// dismissing for a share must not restart the page loop
		activity.reloadOnDismiss = false;
		activity.sharePopup.dismiss();
		
		// Resetting the flag right away means it only suppresses a dismiss callback made inside
		// dismiss(). Any later close restarts the loop as usual, and the share listeners restart
		// it after posting.
		activity.reloadOnDismiss = true;
		
		// Ids without a case do nothing, but the popup has already closed.
		switch (v.getId()) {
			case R.id.sina :
				activity.shareTo(SHARE_MEDIA.SINA);
				break;
			case R.id.qq :
				activity.shareTo(SHARE_MEDIA.QQ);
				break;
			case R.id.tencent :
				activity.shareTo(SHARE_MEDIA.TENCENT);
				break;
			case R.id.qzone :
				activity.shareTo(SHARE_MEDIA.QZONE);
				break;
			case R.id.renren :
				activity.shareTo(SHARE_MEDIA.RENREN);
				break;
			case R.id.douban :
				activity.shareTo(SHARE_MEDIA.DOUBAN);
				break;
			case R.id.weixin_circle :
				activity.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.weixin :
				activity.shareTo(SHARE_MEDIA.WEIXIN);
				break;
		}
	}
}
