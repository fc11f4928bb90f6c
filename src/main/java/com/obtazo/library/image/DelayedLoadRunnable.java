/*
 * Runs a background image load in three steps. It first blocks while its ImageLoader2 is paused,
 * then drops the load if its size lies outside the loader's current window. Otherwise it tries
 * local, cached and stored sources in that order.
 */
package com.obtazo.library.image;

import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

class DelayedLoadRunnable implements Runnable {

    final ImageLoader2 loader;
    private final int size;
    private final String url;
    private final int width;
    private final int height;
    private final ImageView view;
    private final ImageLoadCallback callback;

    DelayedLoadRunnable(ImageLoader2 loader, int size, final String url, final int width, final int height, final ImageView view, final ImageLoadCallback callback) {
        this.loader = loader;
        this.size = size;
        this.url = url; this.width = width; this.height = height; this.view = view; this.callback = callback;
    }

    @Override
    public void run() {
        // wait while the loader is paused
        synchronized (loader) {
            // The check is repeated after each wakeup; resume sets running and notifies on this
            // same monitor. An interrupt restores the flag and drops the load.
            while(!loader.running) {
                try { loader.wait(); }
                catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            }
        }
        if(size>loader.maxSize || size<loader.minSize) return;
        if(ImageLoader.loadLocal(url, width, height, view, callback) || ImageLoader.loadCached(url, width, height, view, callback)) return;
        ImageLoader.loadFromStorage(url, width, height, view, callback);
    }
}
