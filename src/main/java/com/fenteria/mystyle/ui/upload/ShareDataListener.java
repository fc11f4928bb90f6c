/*
 * Applies a map of per-platform flags to the share icons. Each known key, matched regardless of
 * case, makes its icon selected and tagged "1" and adds the platform to shareMediaList when the
 * value reads "true"; otherwise the icon turns gray and is tagged "0".
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

class ShareDataListener implements UMDataListener {

	final UploadCompositionActivity activity;

	ShareDataListener(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int status, Map<String, Object> map) {
		// Stops early when the activity is finishing, no map arrived or the icons are not yet set,
		// judged by sinaIcon alone.
		if (activity.isFinishing() || map == null || activity.sinaIcon == null)
			return;
		for (String key : map.keySet()) {
			// Lowercasing lets keys such as "SINA" or "Sina" match; keys outside the five
			// platforms change nothing.
			String platform = key.toLowerCase();
			if (platform.equals("sina"))
				if (map.get(key).toString().equals("true")) {
					activity.sinaIcon.setImageResource(R.drawable.share_icon_sinaweibo_s);
					activity.sinaIcon.setTag("1");
					activity.shareMediaList.add(SHARE_MEDIA.SINA);
				} else {
					activity.sinaIcon.setImageResource(R.drawable.share_icon_sinaweibo_gray_s);
					activity.sinaIcon.setTag("0");
				}
			if (platform.equals("tencent"))
				if (map.get(key).toString().equals("true")) {
					activity.tencentIcon.setImageResource(R.drawable.share_icon_tencentweibo_s);
					activity.tencentIcon.setTag("1");
					activity.shareMediaList.add(SHARE_MEDIA.TENCENT);
				} else {
					activity.tencentIcon.setImageResource(R.drawable.share_icon_tencentweibo_gray_s);
					activity.tencentIcon.setTag("0");
				}
			if (platform.equals("qzone"))
				if (map.get(key).toString().equals("true")) {
					activity.qzoneIcon.setImageResource(R.drawable.share_icon_qqzone_s);
					activity.qzoneIcon.setTag("1");
					activity.shareMediaList.add(SHARE_MEDIA.QZONE);
				} else {
					activity.qzoneIcon.setImageResource(R.drawable.share_icon_qqzone_gray_s);
					activity.qzoneIcon.setTag("0");
				}
			if (platform.equals("douban"))
				if (map.get(key).toString().equals("true")) {
					activity.doubanIcon.setImageResource(R.drawable.share_icon_douban_s);
					activity.doubanIcon.setTag("1");
					activity.shareMediaList.add(SHARE_MEDIA.DOUBAN);
				} else {
					activity.doubanIcon.setImageResource(R.drawable.share_icon_douban_gray_s);
					activity.doubanIcon.setTag("0");
				}
			// Renren is checked last using early continues, with the same outcome as the other
			// platforms.
			if (!platform.equals("renren"))
				continue;
			if (map.get(key).toString().equals("true")) {
				activity.renrenIcon.setImageResource(R.drawable.share_icon_renren_s);
				activity.renrenIcon.setTag("1");
				activity.shareMediaList.add(SHARE_MEDIA.RENREN);
				continue;
			}
			activity.renrenIcon.setImageResource(R.drawable.share_icon_renren_gray_s);
			activity.renrenIcon.setTag("0");
		}
	}

	@Override
	public void onStart() {
	}
}
