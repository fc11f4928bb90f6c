/*
 * Seek-bar listener that seeks the controller only when the user releases the bar.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;

class ProgressSeekListener implements MySeekBarListener {
    final MixRecordController controller;

    ProgressSeekListener(MixRecordController controller) {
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
        // Seeking on release, not on every progress change, means one seek per drag.
        controller.seekTo(seekBar.getProgress());
    }
}
