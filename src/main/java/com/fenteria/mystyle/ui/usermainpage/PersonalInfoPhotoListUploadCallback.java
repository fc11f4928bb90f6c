/*
 * Finishes a multi-photo upload. For a non-empty result it shows a toast and, per photo, copies
 * the matching local source file to two local paths built from the returned URL: the small-size
 * URL and the absolute original URL. On the user's own profile it puts the photos at the front of
 * the shared list, then opens AlbumGridActivity. The upload dialog is dismissed on error, on
 * completion and after an update, and needRefresh is set after every update.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.Intent;
import android.widget.Toast;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.ui.album.AlbumGridActivity;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;

import java.io.File;
import java.util.ArrayList;

class PersonalInfoPhotoListUploadCallback implements DataCallback<ArrayList<Photo>> {
	final PersonalInfoActivity activity;

	PersonalInfoPhotoListUploadCallback(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void notifyError(String errorMsg, int serverError) {
		if (activity.uploadDialog != null) {
			if (activity.uploadDialog.isShowing()) {
				activity.uploadDialog.dismiss();
			}
		}
	}

	@Override
	public void onSuccess(ArrayList<Photo> photoList) {
	}

	@Override
	public void onComplete() {
		if (activity.uploadDialog != null) {
			if (activity.uploadDialog.isShowing()) {
				activity.uploadDialog.dismiss();
			}
		}
	}

	@Override
	public void onUpdate(ArrayList<Photo> photoList) {
		if (photoList != null && photoList.size() > 0) {

			Toast.makeText(activity, "上传图片成功！", Toast.LENGTH_SHORT).show();

			for (int i = 0; i < photoList.size(); i++) {
				Photo p = photoList.get(i);
				String newImagePath = ImageUrlUtils.buildSizedImageUrl(p.photoPath, ImageSize.small);
				String oldImagePath = ImageUrlUtils.ensureAbsoluteUrl(p.photoPath);

				String encode1 = ImageUrlUtils.toLocalPath(newImagePath);
				String encode2 = ImageUrlUtils.toLocalPath(oldImagePath);

				if (this.activity.pendingFiles != null) {
					// Assumes pendingFiles is in the same order as photoList, at least as long:
					// the i-th returned photo is cached from the i-th pending file. cameraFile is
					// overwritten and ends as the last file.
					activity.cameraFile = (File) activity.pendingFiles.get(i);

					File dstFile1 = new File(encode1);
					ImageUrlUtils.copyFileTo(activity.cameraFile, dstFile1);

					File dstFile2 = new File(encode2);
					// The small copy goes through copyFileTo and the original through
					// copyFileToOriginal.
					ImageUrlUtils.copyFileToOriginal(activity.cameraFile, dstFile2);

				}
			}
			if (activity.isSelf) {
				if (AppConfig.selectedPhotos == null) {
					AppConfig.selectedPhotos = new ArrayList<Photo>();
				}
				// addAll at index 0 puts the new photos ahead of the older ones, keeping the order
				// they were returned in.
				AppConfig.selectedPhotos.addAll(0, photoList);
			}

			Intent intent = new Intent(activity, AlbumGridActivity.class);
			// Unlike the single-photo callback, this reads playerResult.playerMessages without a
			// null check, so both must be loaded.
			intent.putExtra("userinfo", activity.playerResult.playerMessages);
			activity.startActivity(intent);
		}

		if (activity.uploadDialog != null) {
			if (activity.uploadDialog.isShowing()) {
				activity.uploadDialog.dismiss();
			}
		}
		// Set even when the returned list is null or empty.
		PersonalInfoActivity.needRefresh = true;

	}
}
