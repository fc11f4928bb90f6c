/*
 * Applies a successful set-head-image reply ("1") in the pager. It shows a toast, updates the
 * label text, clears isHeadImg on every photo in the list and sets it on the current one, so
 * within the list only currentPhoto can stay marked. It also copies the photo path into the cached
 * user info when present and sets pendingReload on the personal page.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.callback.DataCallback;

class AlbumViewPagerHeadImgCallback implements DataCallback<String> {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerHeadImgCallback(AlbumViewPagerActivity activity) {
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
            android.widget.Toast.makeText(activity, "\u5934\u50cf\u8bbe\u7f6e\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
            activity.setHeadText.setText("\u5f53\u524d\u5934\u50cf");
            for (com.fenteria.mystyle.model.Photo photo : activity.photos) {
                photo.isHeadImg = 0;
            }
            activity.currentPhoto.isHeadImg = 1;
            if (AppConfig.getUserInfo() != null) {
                AppConfig.getUserInfo().headImgPath = activity.currentPhoto.photoPath;
            }
            PersonalInfoActivity.pendingReload = true;
        }
    }
}
