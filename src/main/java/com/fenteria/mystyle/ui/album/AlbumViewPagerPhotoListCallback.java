/*
 * Feeds a loaded photo list into the full-screen pager. The list replaces activity.photos even
 * when it is null or empty. A non-empty list goes to the adapter, the index is clamped into range
 * and that page is shown. For the owner, the list is also published as AppConfig.selectedPhotos.
 * Completion finishes the activity, and so do errors, because notifyError delegates to onComplete.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class AlbumViewPagerPhotoListCallback implements DataCallback<ArrayList<Photo>> {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerPhotoListCallback(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyError(String msg, int errCode) {
        onComplete();
    }

    @Override
    public void onSuccess(ArrayList<Photo> list) {
    }

    @Override
    public void onComplete() {
        activity.finish();
    }

    @Override
    public void onUpdate(ArrayList<Photo> list) {
        activity.photos = list;
        if ((list != null) && (list.size() > 0)) {
            activity.pagerAdapter.setPhotos(list);
            // For example, opened at index 7 with 5 photos returned, the index becomes 4.
            if (activity.currentIndex > list.size() - 1) {
                activity.currentIndex = (list.size() - 1);
            }
            activity.photoPager.setCurrentItem(activity.currentIndex, false);
            activity.onPageSelected(activity.currentIndex);
            activity.bottomPanel.setVisibility(android.view.View.VISIBLE);
        } else {
            // On an empty result the counter reads 0/0 and the bar is INVISIBLE, so it keeps
            // its space.
            activity.pageCounter.setText("0/0");
            activity.bottomPanel.setVisibility(android.view.View.INVISIBLE);
        }
        if (activity.isOwner) {
            AppConfig.selectedPhotos = activity.photos;
        }
    }
}
