/*
 * Applies a successful photo delete, signalled by the reply "1", to the full-screen pager. It
 * flags the personal page for refresh, rebuilds the pager adapter and drops the current photo from
 * the list. It then shows a neighbouring photo, or an empty 0/0 state when no photos remain.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.callback.DataCallback;

class AlbumViewPagerDeleteCallback implements DataCallback<String> {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerDeleteCallback(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String result) {
        if (result.equals("1")) {
            PersonalInfoActivity.needRefresh = true;
            android.widget.Toast.makeText(activity, "\u56fe\u7247\u5220\u9664\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
            activity.pagerAdapter = null;
            activity.photoPager.setAdapter(activity.pagerAdapter = new com.fenteria.mystyle.ui.adapter.PhotoPagerAdapter());
            activity.photos.remove(activity.currentIndex);
            activity.pagerAdapter.setPhotos(activity.photos);
            if (activity.photos.size() > 0) {
                // Clamps the index when the last photo was deleted: with 3 photos at index 2,
                // removal leaves 2 photos, so the index becomes 1.
                if (activity.currentIndex > activity.photos.size() - 1) {
                    activity.currentIndex = (activity.photos.size() - 1);
                }
                activity.photoPager.setCurrentItem(activity.currentIndex, false);
                // onPageSelected is called directly so the activity's page state follows the new
                // index, whether or not the pager reports the change.
                activity.onPageSelected(activity.currentIndex);
                activity.bottomPanel.setVisibility(android.view.View.VISIBLE);
            } else {
                activity.pageCounter.setText("0/0");
                activity.bottomPanel.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }
}
