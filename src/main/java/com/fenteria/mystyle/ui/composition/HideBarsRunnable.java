/*
 * Hides the activity's bars when run, but only if the lyric view exists, is not animating and the
 * bars are shown.
 */
package com.fenteria.mystyle.ui.composition;

import com.obtazo.library.util.AnimationUtils;

class HideBarsRunnable implements Runnable {

    private final CompositionActivity activity;

    HideBarsRunnable(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lyricView != null && !AnimationUtils.isAnimating(activity.lyricView)
                && activity.barsVisible) {
            activity.hideBars();
        }
    }
}
