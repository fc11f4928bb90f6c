/*
 * Defers a synchronous, view-sized bitmap load until the ImageView has a nonzero width, then
 * unregisters itself so the load runs only once.
 */
package com.obtazo.library.image;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class BitmapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final ImageView view;
    private final String url;

    BitmapPreDrawListener(ImageView imageView, String url) {
        view = imageView; this.url = url;
    }

    @Override public boolean onPreDraw() {
        if(view.getWidth()>0) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.removeOnPreDrawListener(this);
            view.setImageBitmap(ImageLoader.loadBitmap(url, view.getWidth(), view.getHeight()));
            // Returning false cancels this frame, so the next one draws the new bitmap.
            return false;
        }
        return true;
    }
}
