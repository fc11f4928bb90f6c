package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;

class ColorEffectInitTask implements Runnable {
    final MixRecordController controller;

    ColorEffectInitTask(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
         MixRecordController.supportedEffects = controller.recorder.getSupportedColorEffects();
         controller.recorder.setColorEffect(AppConfig.moveEffect);
    }
}
