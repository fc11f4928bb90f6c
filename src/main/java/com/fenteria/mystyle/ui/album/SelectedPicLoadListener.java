/*
 * Runs when an image chosen on this screen has finished loading. It re-enables clicks and removes
 * the given progress bar from the window's decor view. If a cached file exists at
 * localPathFor(imagePath), it starts a 640 by 640 crop on it.
 */
package com.fenteria.mystyle.ui.album;

import android.widget.ImageView;

import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.ImageLoadCallback;

class SelectedPicLoadListener implements ImageLoadCallback {
    final SelectedPicActivity activity;
    final android.widget.ProgressBar progressBar;
    final String imagePath;

    SelectedPicLoadListener(SelectedPicActivity activity, android.widget.ProgressBar progressBar, String imagePath) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.imagePath = imagePath;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoaded(ImageView imageView, android.graphics.Bitmap bitmap) {
        activity.clickEnabled = true;
        android.view.ViewGroup rootView = (android.view.ViewGroup) activity.getWindow().getDecorView();
        if (rootView != null) {
            rootView.removeView(progressBar);
        }
        java.io.File cached = new java.io.File(ImageUrlUtils.localPathFor(imagePath));
        // With no cached file, the crop is skipped and nothing is reported.
        if (cached.exists()) {
            activity.photoPicker.startCrop(cached, 640, 640);
        }
    }
}
