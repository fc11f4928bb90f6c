/*
 * Confirms deleting the photo shown in the pager. The positive button builds a delete request from
 * the current photo's uid and the logged-in user's uid, then runs DeletePhotoTask, whose result
 * goes to the activity's deleteCallback.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask;
import com.obtazo.library.util.DisplayUtil;

class AlbumViewPagerDeleteClickListener implements android.content.DialogInterface.OnClickListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerDeleteClickListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Only the positive button deletes. currentPhoto and getUserInfo() are used without a
        // null check, so both must be set.
        switch (which) {
            case android.content.DialogInterface.BUTTON_POSITIVE:
                DeletePhotoTask.DeletePhotoRequet request = new DeletePhotoTask.DeletePhotoRequet(activity.currentPhoto.uid, AppConfig.getUserInfo().uid);
                DeletePhotoTask deletePhotoTask = new DeletePhotoTask(activity, request, activity.deleteCallback);
                // Sets the task's dialogY to 50 dp in device pixels, for example 100 px at a
                // density of 2.
                deletePhotoTask.dialogY = DisplayUtil.dpToPxInt(50.0F);
                deletePhotoTask.refresh();
                break;
        }
    }
}
