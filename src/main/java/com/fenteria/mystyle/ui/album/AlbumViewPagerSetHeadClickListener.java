/*
 * Confirms making the current pager photo the user's head image. The positive button sends
 * SetHeadImgByPhotoTask with the user's uid, the photo path and the photo uid. The reply goes to
 * the activity's headImgCallback, which updates the head-image flags.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.SetHeadImgByPhotoTask;

class AlbumViewPagerSetHeadClickListener implements android.content.DialogInterface.OnClickListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerSetHeadClickListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Only the positive button sends the request. getUserInfo() and currentPhoto are used
        // without a null check, so both must be set.
        switch (which) {
            case android.content.DialogInterface.BUTTON_POSITIVE:
                SetHeadImgByPhotoTask.SetHeadImgByPhotoRequet request = new SetHeadImgByPhotoTask.SetHeadImgByPhotoRequet(AppConfig.getUserInfo().uid, activity.currentPhoto.photoPath, activity.currentPhoto.uid);
                SetHeadImgByPhotoTask setHeadImgTask = new SetHeadImgByPhotoTask(activity, request, activity.headImgCallback);
                // Unlike the delete tasks, no dialogY offset is set before refresh runs.
                setHeadImgTask.refresh();
                break;
        }
    }
}
