/*
 * Handles a single-photo upload on the selected-pictures screen. For a non-null photo it shows a
 * toast, copies pendingPhotoFile into the cache paths of both the normal-size and the full URL,
 * then inserts the photo into the grid. The insertion path depends on the screen's state: an
 * existing adapter gets the photo at position 0, a missing grid finishes the activity, and a grid
 * without an adapter gets a new PhotoGridAdapter and a full reload.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.ui.adapter.PhotoGridAdapter;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

class SelectedPicUploadCallback implements DataCallback<Photo> {
    final SelectedPicActivity activity;

    SelectedPicUploadCallback(SelectedPicActivity activity) {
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
        String displayUrl = ImageUrlUtils.buildSizedImageUrl(photo.photoPath, ImageSize.normal);
        String originalUrl = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);
        String cachePath = ImageUrlUtils.localPathFor(displayUrl);
        String originalCachePath = ImageUrlUtils.localPathFor(originalUrl);
        if (activity.pendingPhotoFile != null) {
            java.io.File displayFile = new java.io.File(cachePath);
            ImageUrlUtils.copyFile(activity.pendingPhotoFile, displayFile);
            java.io.File originalFile = new java.io.File(originalCachePath);
            ImageUrlUtils.copyFile(activity.pendingPhotoFile, originalFile);
        }
        if (activity.photoAdapter != null) {
            List<Photo> itemList = activity.photoAdapter.getItems();
            // A null item list is replaced by a new one so the photo can still be added; with no
            // items, the grid ends up showing just the new photo.
            if (itemList == null) {
                itemList = new ArrayList<Photo>();
            }
            itemList.add(0, photo);
            activity.photoAdapter.replaceAll(itemList);
        } else if (activity.photoGrid == null) {
            activity.finish();
        } else {
            activity.photoGrid.setAdapter(activity.photoAdapter = new PhotoGridAdapter(activity.playerUid));
            activity.loadPhotoList();
        }
    }
}
