/*
 * Answers the mode-switch confirm dialog for AudioMixerController. Negative restores lastMode and
 * re-checks that mode's radio button and icons; positive starts recording in the new mode through
 * onRecordRequested.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class RecordModeSwitchDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    RecordModeSwitchDialogListener(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case DialogInterface.BUTTON_NEGATIVE:
        	// recordMode already holds the new value set by RecordModeClickListener, so it is
        	// reset to lastMode here.
        	controller.recordMode = controller.lastMode;
            if(controller.recordMode == 0) {
                controller.modeRadio1.setChecked(true);
                controller.updateModeIcons(controller.modeRadio1);
            } else if(controller.recordMode == 1) {
                controller.modeRadio2.setChecked(true);
                controller.updateModeIcons(controller.modeRadio2);
            } else if(controller.recordMode == 2) {
                controller.modeRadio3.setChecked(true);
                controller.updateModeIcons(controller.modeRadio3);
            }
            break;
        case DialogInterface.BUTTON_POSITIVE:
            // The new recordMode stays, and recording restarts in it.
            controller.onRecordRequested();
            break;
        default:
            break;
        }
    }
}
