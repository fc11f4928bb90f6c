/*
 * Finishes a single-photo upload, acting only in onUpdate and only when the activity is not
 * finishing and a photo came back. It shows a toast and copies cameraFile to two local paths built
 * from the normal-size URL and the absolute original URL. On the user's own profile it puts the
 * photo first in the shared list. It opens AlbumGridActivity only if player info is loaded, and
 * sets needRefresh.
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

class PersonalInfoPhotoUploadCallback implements DataCallback<Photo> {
	final PersonalInfoActivity activity;

	PersonalInfoPhotoUploadCallback(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Photo object) {
	}

	@Override
	public void notifyError(String errorMsg, int serverError) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Photo photo) {
		if ((!activity.isFinishing()) && (photo != null)) {
			Toast.makeText(this.activity, "上传图片成功！", Toast.LENGTH_SHORT).show();

			String newImagePath = ImageUrlUtils.buildSizedImageUrl(photo.photoPath, ImageSize.normal);
			String oldImagePath = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);

			String encode1 = ImageUrlUtils.toLocalPath(newImagePath);
			String encode2 = ImageUrlUtils.toLocalPath(oldImagePath);

			// With no camera file no local copies are made, but the list update, the navigation
			// and the refresh flag still happen.
			if (activity.cameraFile != null) {

				File dstFile1 = new File(encode1);
				ImageUrlUtils.copyFileTo(activity.cameraFile, dstFile1);

				File dstFile2 = new File(encode2);
				ImageUrlUtils.copyFileTo(activity.cameraFile, dstFile2);

			}
			if (activity.isSelf) {
				if (AppConfig.selectedPhotos == null) {
					AppConfig.selectedPhotos = new ArrayList<Photo>();
				}
				AppConfig.selectedPhotos.add(0, photo);
			}
			if (activity.playerResult != null && activity.playerResult.playerMessages != null) {
				Intent intent = new Intent(activity, AlbumGridActivity.class);
				intent.putExtra("userinfo", activity.playerResult.playerMessages);
				activity.startActivity(intent);
			}
			// Unlike the list callback, the flag is set only inside the guard, so a finishing
			// activity or a null photo leaves it unchanged.
			PersonalInfoActivity.needRefresh = true;
		}
	}
}
