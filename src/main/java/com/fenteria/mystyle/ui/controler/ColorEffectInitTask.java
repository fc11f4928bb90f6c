/*
 * Caches the recorder's supported color effects in the static MixRecordController.supportedEffects
 * and applies the last effect saved in AppConfig.moveEffect. The controller's recorder must
 * already exist, because it is used here without a null check.
 */
package com.fenteria.mystyle.ui.controler;

import com.fenteria.mystyle.config.AppConfig;

class ColorEffectInitTask implements Runnable {
    final MixRecordController controller;

    ColorEffectInitTask(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
         MixRecordController.supportedEffects = controller.recorder.getSupportedColorEffects();
         controller.recorder.setColorEffect(AppConfig.moveEffect);
    }
}
