package com.fenteria.mystyle.ui.composition;

import com.obtazo.library.util.AnimationUtils;

class CompositionWebCheckRunnable implements Runnable {

    private final CompositionActivity activity;

    CompositionWebCheckRunnable(CompositionActivity activity) {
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
