/*
 * Handles the avatar upload result. On a non-null update, it saves the returned path into the
 * stored user info and copies the local photo into the image cache for that URL. It then reloads
 * the head image and shows a toast.
 */
package com.fenteria.mystyle.ui.user;

import android.widget.Toast;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.Store;
import com.obtazo.library.callback.DataCallback;

import java.io.File;

class HeadImageUploadListener implements DataCallback<String> {
	final SettingUserInfoActivity activity;

	HeadImageUploadListener(SettingUserInfoActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(String updateInfo) {
		if (updateInfo != null) {
			// 更新头像路径
			AppConfig.getUserInfo().headImgPath = updateInfo;
			Store.save(AppConfig.getUserInfo(), false);
			// 更新本地头像文件
			if (this.activity.photoFile != null) {
				// Placing the photo at the new URL's cache path lets loadHeadImage find it
				// locally.
				ImageUrlUtils.copyFile(this.activity.photoFile,
						new File(ImageUrlUtils
								.getCacheFilePath(ImageUrlUtils
										.ensureAbsoluteUrl(updateInfo))));
			}
			this.activity.loadHeadImage();
			Toast.makeText(this.activity, "头像设置成功！", Toast.LENGTH_SHORT).show();
		}
	}

}
