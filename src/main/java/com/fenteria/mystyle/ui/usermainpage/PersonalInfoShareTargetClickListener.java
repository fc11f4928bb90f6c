/*
 * Maps each item of the share popup to a SHARE_MEDIA platform and passes it to postShare.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.view.View;

import com.fenteria.mystyle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

class PersonalInfoShareTargetClickListener implements View.OnClickListener {
	final PersonalInfoActivity activity;

	PersonalInfoShareTargetClickListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the switch, so a tap on an unmatched id still closes the popup and
		// shares nothing.
		activity.sharePopup.dismiss();
		switch (v.getId()) {
		case R.id.tv_sharepopup_menu_item1_text:
			activity.postShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_sharepopup_menu_item2_text:
			activity.postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_sharepopup_menu_item3_text:
			activity.postShare(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_sharepopup_menu_item4_text:
			activity.postShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.tv_sharepopup_menu_item5_text:
			activity.postShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_sharepopup_menu_item6_text:
			activity.postShare(SHARE_MEDIA.DOUBAN);
			break;
		case R.id.tv_sharepopup_menu_item7_text:
			activity.postShare(SHARE_MEDIA.TENCENT);
			break;
		// The last target uses its own view id rather than the numbered item ids.
		case R.id.share_renren:
			activity.postShare(SHARE_MEDIA.RENREN);
			break;

		default:
			break;
		}
	}
}
