/*
 * Listens for one share post through the Umeng social SDK. It shows a toast on the application
 * context when the completion code is 200, and on every completion it unregisters itself from the
 * activity's shareService if that is set.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class PersonalInfoShareListener implements SnsPostListener {
	final PersonalInfoActivity activity;

	PersonalInfoShareListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			Toast.makeText(MApplication.getInstance(), "分享完成", Toast.LENGTH_SHORT).show();
		}
		if (activity.shareService != null) {
			activity.shareService.unregisterListener(this);
		}
	}
}
