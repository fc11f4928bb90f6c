/*
 * Handles a single-photo upload result for the album grid. For a non-null photo it shows a toast
 * and copies the local file lastUploadFile into the cache paths of both the sized and the full
 * image URL. It then puts the photo first in the grid and flags the personal page for refresh.
 * Errors and completion are ignored.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;

class AlbumGridPhotoUploadCallback implements DataCallback<Photo> {
    final AlbumGridActivity activity;

    AlbumGridPhotoUploadCallback(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Photo photo) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(Photo photo) {
        if (photo == null) {
            return;
        }
        android.widget.Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
        String thumbUrl = ImageUrlUtils.buildSizedImageUrl(photo.photoPath, ImageSize.normal);
        String fullUrl = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);
        String thumbLocalPath = ImageUrlUtils.localPathFor(thumbUrl);
        String fullLocalPath = ImageUrlUtils.localPathFor(fullUrl);
        // The cache is seeded only when a local source file is known; the photo is still added to
        // the grid without it.
        if (activity.lastUploadFile != null) {
            java.io.File thumbFile = new java.io.File(thumbLocalPath);
            ImageUrlUtils.copyFile(activity.lastUploadFile, thumbFile);
            java.io.File fullFile = new java.io.File(fullLocalPath);
            ImageUrlUtils.copyFile(activity.lastUploadFile, fullFile);
        }
        activity.photoAdapter.addItem(0, photo);
        PersonalInfoActivity.needRefresh = true;
    }
}
