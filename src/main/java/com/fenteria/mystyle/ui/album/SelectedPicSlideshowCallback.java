/*
 * Handles the slideshow-setting reply on the selected-pictures screen. A reply of exactly "1"
 * shows a toast, leaves selection mode and reloads the photo list; null, any other reply and all
 * errors leave the screen as it is.
 */
package com.fenteria.mystyle.ui.album;

import com.obtazo.library.callback.DataCallback;

class SelectedPicSlideshowCallback implements DataCallback<String> {
    final SelectedPicActivity activity;

    SelectedPicSlideshowCallback(SelectedPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String s) {
        if ((s != null) && (s.equals("1"))) {
            android.widget.Toast.makeText(activity, "\u8bbe\u7f6e\u8f6e\u64ad\u56fe\u7247\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
            activity.photoAdapter.selectMode = false;
            activity.loadPhotoList();
        }
    }
}
