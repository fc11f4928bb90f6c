/*
 * Seek-bar listener for AudioMixerController that ignores movement and reports the final position
 * when tracking stops.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;

class ProgressSeekListener2 implements MySeekBarListener {
    final AudioMixerController controller;
    ProgressSeekListener2(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTracking(MySeekBar seekBar) {
    }

    @Override
    public void onStopTracking(MySeekBar seekBar) {
        // The position after the drag goes to seekPlayback, so a drag gives one seek.
        controller.seekPlayback(seekBar.getProgress());
    }
}
