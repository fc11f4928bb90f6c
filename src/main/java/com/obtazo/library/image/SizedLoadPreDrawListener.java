/*
 * Waits for a pre-draw pass in which the ImageView has a nonzero width. It then unregisters itself
 * and passes the measured view to ImageLoader.displayNow with the default resource, callback and
 * sizing flag.
 */
package com.obtazo.library.image;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

class SizedLoadPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final ImageView view;
    private final String url;
    private final int defResId;
    private final ImageLoadCallback callback;
    private final boolean sizeToView;

    SizedLoadPreDrawListener(ImageView imageView, String url, int defResId, ImageLoadCallback callback, boolean sizeToView) {
        view = imageView;
        this.url = url; this.defResId = defResId; this.callback = callback; this.sizeToView = sizeToView;
    }

    @Override public boolean onPreDraw() {
        if(view.getWidth()>0) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.removeOnPreDrawListener(this);
            ImageLoader.displayNow(view, url, defResId, callback, sizeToView);
            // Returning false cancels this draw, so the next frame shows what displayNow set.
            return false;
        }
        return true;
    }
}
