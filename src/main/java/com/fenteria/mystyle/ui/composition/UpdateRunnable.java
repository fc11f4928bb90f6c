/*
 * Reruns the detail screen's video layout adjustment each time it is posted.
 */
package com.fenteria.mystyle.ui.composition;

class UpdateRunnable implements Runnable{
    final CompositionActivity activity;
    UpdateRunnable(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void run() {
        activity.adjustVideoLayout();
    }
}
