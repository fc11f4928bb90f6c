/*
 * Front end for sized image loads that can be paused. Loads are queued as DelayedLoadRunnable
 * tasks on the default pool. pause makes those tasks block before they load. resume sets the
 * accepted size window and wakes them on this object's monitor.
 */
package com.obtazo.library.image;

import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

@SuppressWarnings("unused")
public final class ImageLoader2 {

    boolean running = true;
    /**
     * Until resume is first called both bounds are -1, so a queued load passes the size check only
     * with size -1.
     */
    int minSize = -1, maxSize = -1;

    public void pause() {
        running = false;
    }

    public void resume(int minSize, int maxSize) {
        this.minSize = minSize; this.maxSize = maxSize;
        running = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void loadImageSized(int size, final String url, final int width, final int height, final ImageView view, final int strategy, boolean now, final ImageLoadCallback callback) {
        // With no size to work from, loading goes through ImageLoader.display instead.
        if(width == 0 && height == 0 && view.getWidth() == 0) {
            ImageLoader.display(view, url, strategy, callback);
        } else {
            if(now) {
                ImageLoader.displayWithDefault(view, url, width, height, strategy, callback);
                return;
            }
            // A task is queued only when prepareDisplay returns true.
            if(ImageLoader.prepareDisplay(view, url, width, height, strategy, callback))
                ThreadPools.execute(new DelayedLoadRunnable(this, size, url, width, height, view, callback));
        }
    }

    public void loadImage(final int size, final String url, final ImageView view, final int strategy, final ImageLoadCallback callback) {
        loadImageSized(size, url, view.getWidth(), view.getHeight(), view, strategy, false, callback);
    }


}
