package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;

class ProgressSeekListener implements MySeekBarListener {
    final MixRecordController controller;

    ProgressSeekListener(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onProgressChanged(MySeekBar myseekbar, int i, boolean flag) {
    }

    @Override
    public void onStartTracking(MySeekBar myseekbar) {
    }

    /**
     * Seeks only when the user releases the bar, so one drag gives one seek rather than one per
     * progress change.
     */
    @Override
    public void onStopTracking(MySeekBar myseekbar) {
        controller.seekTo(myseekbar.getProgress());
    }
}
