package com.fenteria.mystyle.ui.composition;

class CompositionPostRunnable implements Runnable {

    private final CompositionActivity activity;

    CompositionPostRunnable(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGifts();
    }

}
