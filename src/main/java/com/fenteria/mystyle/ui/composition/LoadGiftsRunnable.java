/*
 * Calls loadGifts on the CompositionActivity it holds each time it runs.
 */
package com.fenteria.mystyle.ui.composition;

class LoadGiftsRunnable implements Runnable {

    private final CompositionActivity activity;

    LoadGiftsRunnable(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGifts();
    }

}
