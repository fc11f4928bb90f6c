package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class RecordModeDialogListener implements DialogInterface.OnClickListener {
    final MixRecordController controller;

    RecordModeDialogListener(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
        case -2:
            controller.recordMode = controller.pendingRecordMode;
            if(controller.recordMode == 0) {
                controller.updateModeIcons(controller.modeNormalButton);
            } else if(controller.recordMode == 1) {
                controller.modeMvButton.setChecked(true);
                controller.updateModeIcons(controller.modeMvButton);
            } else if(controller.recordMode == 2) {
                controller.updateModeIcons(controller.modeChorusButton);
            }
            break;
        case -1:
            controller.applyRecordMode();
            break;
        default:
            break;
        }
    }
}
