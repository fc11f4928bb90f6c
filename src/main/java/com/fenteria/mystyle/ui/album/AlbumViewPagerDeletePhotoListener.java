/*
 * Handles a two-button dialog in the pager. The positive button deletes the current photo through
 * DeletePhotoTask, with the result going to deleteCallback. The negative button moves one page on,
 * or finishes the activity when there is no next page.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask;
import com.obtazo.library.util.DisplayUtil;

class AlbumViewPagerDeletePhotoListener implements android.content.DialogInterface.OnClickListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerDeletePhotoListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // The positive button deletes the current photo. The negative button skips ahead.
        if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
            // Builds the same request as the confirm-only delete listener, so currentPhoto and
            // getUserInfo() must both be non-null here.
            DeletePhotoTask.DeletePhotoRequet request = new DeletePhotoTask.DeletePhotoRequet(activity.currentPhoto.uid, AppConfig.getUserInfo().uid);
            DeletePhotoTask deletePhotoTask = new DeletePhotoTask(activity, request, activity.deleteCallback);
            deletePhotoTask.dialogY = DisplayUtil.dpToPxInt(50.0F);
            deletePhotoTask.refresh();
        } else if (which == android.content.DialogInterface.BUTTON_NEGATIVE) {
            // Skip to the next photo, or close when this was the last one
            int newIndex = activity.currentIndex + 1;
            // With 5 pages and currentIndex 4, newIndex is 5, past the last index 4, so the
            // activity finishes; from index 3 it moves to page 4.
            if (newIndex > activity.pagerAdapter.getCount() - 1) {
                activity.finish();
            } else {
                activity.photoPager.setCurrentItem(newIndex, false);
                // onPageSelected is called by hand so the activity's page state matches the page
                // just set.
                activity.onPageSelected(newIndex);
                activity.bottomPanel.setVisibility(android.view.View.VISIBLE);
            }
        }
    }
}
