package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;

class ProgressSeekListener2 implements MySeekBarListener {
    final AudioMixerController controller;
    ProgressSeekListener2(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onProgressChanged(MySeekBar myseekbar, int i, boolean flag) {
    }

    @Override
    public void onStartTracking(MySeekBar myseekbar) {
    }

    @Override
    public void onStopTracking(MySeekBar myseekbar) {
        controller.seekPlayback(myseekbar.getProgress());
    }
}
