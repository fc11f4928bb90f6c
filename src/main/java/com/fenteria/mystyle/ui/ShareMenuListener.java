/*
 * Handles taps in ActiveWebActivity's share popup. It first dismisses the popup, then maps the
 * tapped item's id to a social platform and asks the activity to share there. An id outside the
 * eight listed items closes the popup but shares nothing.
 */
package com.fenteria.mystyle.ui;

import android.view.View;

import com.fenteria.mystyle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareMenuListener implements View.OnClickListener {

	final ActiveWebActivity activity;

	ShareMenuListener(ActiveWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sharePopup.dismiss();
		switch (v.getId()) {
			case R.id.share_menu_qzone: {
				activity.shareTo(SHARE_MEDIA.QZONE);
				break;
			}
			case R.id.share_menu_weibo: {
				activity.shareTo(SHARE_MEDIA.SINA);
				break;
			}
			case R.id.share_menu_txweibo: {
				activity.shareTo(SHARE_MEDIA.TENCENT);
				break;
			}
			case R.id.share_menu_qq: {
				activity.shareTo(SHARE_MEDIA.QQ);
				break;
			}
			case R.id.share_menu_weixin_circle: {
				activity.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			}
			case R.id.share_menu_weixin: {
				activity.shareTo(SHARE_MEDIA.WEIXIN);
				break;
			}
			case R.id.share_menu_renren: {
				activity.shareTo(SHARE_MEDIA.RENREN);
				break;
			}
			case R.id.share_menu_douban: {
				activity.shareTo(SHARE_MEDIA.DOUBAN);
				break;
			}
		}
	}
}
