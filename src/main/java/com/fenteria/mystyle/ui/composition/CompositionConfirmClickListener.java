/*
 * Dialog handler that calls the activity's unfocusPlayer only when the positive button is pressed;
 * any other button does nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;

class CompositionConfirmClickListener implements DialogInterface.OnClickListener {

    private final CompositionActivity activity;

    CompositionConfirmClickListener(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.unfocusPlayer();
        }
    }

}
