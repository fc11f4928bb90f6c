/*
 * Clears barsAnimating after a seek, so progress ticks update the screen again.
 */
package com.fenteria.mystyle.ui.composition;

class SeekResetRunnable implements Runnable{
    final SeekBarListener owner;
    SeekResetRunnable(SeekBarListener seekBarListener) {
        owner = seekBarListener;
    }
    @Override
    public void run() {
        owner.activity.barsAnimating = false;
    }
}
