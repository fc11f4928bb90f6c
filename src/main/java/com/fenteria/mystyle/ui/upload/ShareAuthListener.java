/*
 * Handles the result of authorizing a share platform. A bundle carrying a non-empty uid adds the
 * platform to shareMediaList and switches its icon to the selected drawable, while any failed
 * check shows a toast.
 */
package com.fenteria.mystyle.ui.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements UMAuthListener {

	final UploadCompositionActivity activity;

	ShareAuthListener(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
		// The else branch also runs when the activity is finishing, so that case shows the toast
		// too.
		if (!activity.isFinishing() && bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
			activity.shareMediaList.add(share_media);
			// Only the five platforms with icons change an image; any other platform is still
			// added to the list.
			if (share_media == SHARE_MEDIA.SINA)
				activity.sinaIcon.setImageResource(R.drawable.share_icon_sinaweibo_s);
			if (share_media == SHARE_MEDIA.TENCENT)
				activity.tencentIcon.setImageResource(R.drawable.share_icon_tencentweibo_s);
			if (share_media == SHARE_MEDIA.QZONE)
				activity.qzoneIcon.setImageResource(R.drawable.share_icon_qqzone_s);
			if (share_media == SHARE_MEDIA.DOUBAN)
				activity.doubanIcon.setImageResource(R.drawable.share_icon_douban_s);
			if (share_media == SHARE_MEDIA.RENREN)
				activity.renrenIcon.setImageResource(R.drawable.share_icon_renren_s);
		} else {
			Toast.makeText(activity, "\u6388\u6743\u5931\u8D25", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA share_media) {
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {
	}
}
