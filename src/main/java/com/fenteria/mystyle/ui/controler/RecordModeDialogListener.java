/*
 * Answers the record-mode confirm dialog for MixRecordController. Negative restores lastRecordMode
 * and its radio icons; positive calls finishToMixer.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class RecordModeDialogListener implements DialogInterface.OnClickListener {
    final MixRecordController controller;

    RecordModeDialogListener(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case DialogInterface.BUTTON_NEGATIVE:
            // When rolling back, only mode 1 re-checks its radio button; modes 0 and 2 only
            // refresh their icons.
            controller.recordMode = controller.lastRecordMode;
            if(controller.recordMode == 0) {
                controller.updateRadioIcons(controller.radioA);
            } else if(controller.recordMode == 1) {
                controller.radioB.setChecked(true);
                controller.updateRadioIcons(controller.radioB);
            } else if(controller.recordMode == 2) {
                controller.updateRadioIcons(controller.radioC);
            }
            break;
        case DialogInterface.BUTTON_POSITIVE:
            // Confirming leaves the new mode set and hands over to finishToMixer.
            controller.finishToMixer();
            break;
        default:
            break;
        }
    }
}
