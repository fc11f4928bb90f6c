/*
 * Receives the result of a multi-photo upload from the album grid. On a non-empty list it shows a
 * success toast, seeds the local image cache for each returned photo from the matching file in
 * uploadFiles, and prepends each photo to the adapter's list. It then flags the personal page for
 * refresh. Every exit, whether error, completion or update, ends by dismissing the activity's
 * dialogs.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;

import java.io.File;
import java.util.ArrayList;

class AlbumGridPhotoListCallback implements DataCallback<ArrayList<Photo>> {
    final AlbumGridActivity activity;

    AlbumGridPhotoListCallback(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyError(String msg, int errCode) {
        activity.dismissDialogs();
    }

    @Override
    public void onSuccess(ArrayList<Photo> list) {
    }

    @Override
    public void onComplete() {
        activity.dismissDialogs();
    }

    @Override
    public void onUpdate(ArrayList<Photo> list) {
        if ((list != null) && (list.size() > 0)) {
            android.widget.Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
            // Works on the adapter's own item list, which is written back through replaceAll after
            // the loop.
            activity.photoList = ((ArrayList<Photo>) activity.photoAdapter.getItems());
            for (int i = 0; i < list.size(); i++) {
                Photo photo = list.get(i);
                String thumbUrl = ImageUrlUtils.buildSizedImageUrl(photo.photoPath, ImageSize.normal);
                String fullUrl = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);
                String thumbLocal = ImageUrlUtils.localPathFor(thumbUrl);
                String fullLocal = ImageUrlUtils.localPathFor(fullUrl);
                if (activity.uploadFiles != null) {
                    // Pairs the i-th returned photo with the i-th uploaded file by position, so
                    // the result order must match the upload order.
                    activity.lastUploadFile = activity.uploadFiles.get(i);
                    File thumbFile = new File(thumbLocal);
                    ImageUrlUtils.copyFile(activity.lastUploadFile, thumbFile);
                    File fullFile = new File(fullLocal);
                    ImageUrlUtils.copyPreview(activity.lastUploadFile, fullFile);
                }
                // Inserting each photo at index 0 reverses the result order ahead of the existing
                // photos: for results A, B the list starts B, A.
                activity.photoList.add(0, photo);
            }
            activity.photoAdapter.replaceAll(activity.photoList);
            PersonalInfoActivity.needRefresh = true;
        }
        activity.dismissDialogs();
    }
}
