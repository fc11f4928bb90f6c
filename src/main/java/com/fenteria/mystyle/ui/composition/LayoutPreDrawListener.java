/*
 * Sets the detail screen's scroll content height and applies the stored top-bar alpha once, just
 * before the next draw.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
    final CompositionActivity activity;
    LayoutPreDrawListener(CompositionActivity compositionActivity){
        activity = compositionActivity;
    }
    
    @Override
    public boolean onPreDraw() {
        // Removed on its first call, so the sizing below runs only once.
        activity.topBarLayout.getViewTreeObserver()
                .removeOnPreDrawListener(this);
        // The content's minimum height is the scroll view height plus three top-bar heights; for
        // example, 1600 + 3 × 120 = 1960.
        activity.scrollView
                .getChildAt(0)
                .setMinimumHeight(
                        activity.scrollView.getHeight()
                                + 3
                                * activity.topBarLayout.getHeight());
        activity.topBarLayout.setAlpha(activity.barAlpha);
        // Returning false cancels this draw pass, so the next pass draws with the new height and
        // alpha.
        return false;
    }
}
