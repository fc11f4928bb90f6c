/*
 * A Scroller that runs every startScroll for its package-visible duration field, 800 ms unless
 * changed, twice FastScroller's default.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 减速器
 */
public final class SlowScroller extends Scroller {
    int duration = 800;

    public SlowScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
