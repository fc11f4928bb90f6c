/*
 * Background load that tries the bitmap cache and then storage; unlike DelayedLoadRunnable it
 * never waits on a pause and checks neither sizes nor local files.
 */
package com.obtazo.library.image;

import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

class LoadRunnable implements Runnable {

    private final String url;
    private final int width;
    private final int height;
    private final ImageView view;
    private final ImageLoadCallback callback;

    LoadRunnable(String url, int width, int height, ImageView view, ImageLoadCallback callback) {
        this.url = url; this.width = width; this.height = height; this.view = view; this.callback = callback;
    }

    @Override public void run() {
        if(!ImageLoader.loadCached(url, width, height, view, callback))
            ImageLoader.loadFromStorage(url, width, height, view, callback);
    }

}
