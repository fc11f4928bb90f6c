/*
 * Delete-photo callback for AlbumGridActivity that acts only in onUpdate: on data "1" it toasts
 * success, flags PersonalInfoActivity for refresh, resets the mode views via moreButton, sets mode
 * to 0 and reloads the photos. Other values, errors and completion are ignored.
 */
package com.fenteria.mystyle.ui.album;

import android.widget.Toast;

import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.callback.DataCallback;

class PhotoDeleteSuccessCallback implements DataCallback<String> {

    final AlbumGridActivity activity;

    PhotoDeleteSuccessCallback(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
    }

    @Override
    public void notifyError(String errorMsg, int requestType) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String data) {
        if (data != null && data.equals("1")) {
            Toast.makeText(activity, "删除图片成功！", Toast.LENGTH_SHORT).show();
            PersonalInfoActivity.needRefresh = true;
            activity.updateModeViews(activity.moreButton);
            activity.mode = 0;
            activity.loadPhotoList();
        }
    }
}
