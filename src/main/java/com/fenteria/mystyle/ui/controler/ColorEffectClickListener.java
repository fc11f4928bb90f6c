/*
 * Applies the color effect chosen by clicking a tagged view to the controller's recorder, and
 * highlights that view among the controller's effect views. A click does nothing while the
 * controller has no recorder.
 */
package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;

class ColorEffectClickListener implements View.OnClickListener {
    final MixRecordController controller;

    ColorEffectClickListener(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (controller.recorder != null) {
            // The chained assignment also stores the tag in AppConfig.moveEffect, so
            // ColorEffectInitTask can apply the same effect again later. The tag must not be null.
            String effect = AppConfig.moveEffect = view.getTag().toString();
            controller.recorder.setColorEffect(effect);
            // Every effect view first gets the closed background, so after the click only the
            // clicked view shows the open one.
            for (String s : controller.effectViews.keySet()) {
                controller.effectViews.get(s).setBackgroundResource(R.drawable.record_sound_close);
            }
            view.setBackgroundResource(R.drawable.record_sound_open);
        }
    }
}
