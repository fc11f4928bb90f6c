package com.fenteria.mystyle.ui.city;

import android.view.MotionEvent;
import android.view.View;

// Consumes touches on the content so they do not reach the activity's dismiss handling.
class CityTouchBlocker implements View.OnTouchListener {
    final CityChoiceDialogActivity activity;

    CityTouchBlocker(CityChoiceDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, including on empty parts of the content.
        return true;
    }
}
