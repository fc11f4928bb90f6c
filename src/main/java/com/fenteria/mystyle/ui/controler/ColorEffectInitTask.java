package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;

class ColorEffectInitTask implements Runnable {
    final MixRecordController controller;

    ColorEffectInitTask(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
         MixRecordController.colorEffects = controller.recorder.getSupportedColorEffects();
         controller.recorder.setColorEffect(AppConfig.moveEffect);
    }
}
