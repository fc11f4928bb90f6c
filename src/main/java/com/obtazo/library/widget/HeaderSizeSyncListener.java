/*
 * One-shot pre-draw hook that gives the content view the refresh layout's current height before it
 * is first drawn.
 */
package com.obtazo.library.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class HeaderSizeSyncListener implements ViewTreeObserver.OnPreDrawListener {

    final PullToRefreshLayout layout;

    private final View target;

    HeaderSizeSyncListener(PullToRefreshLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistered first so it runs only once.
        target.getViewTreeObserver().removeOnPreDrawListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
        lp.height = layout.getHeight();
        target.requestLayout();
        // False cancels this draw, so the relayout with the new height is what gets drawn.
        return false;
    }

}
