package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class RecordModeSwitchDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;
    RecordModeSwitchDialogListener(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
        case -2:
        	controller.chorusMode = controller.previousMode;
            if(controller.chorusMode == 0) {
                controller.modeNormalButton.setChecked(true);
                controller.updateModeIcons(controller.modeNormalButton);
            } else if(controller.chorusMode == 1) {
                controller.updateModeIcons(controller.modeMvButton);
            } else if(controller.chorusMode == 2) {
                controller.modeChorusButton.setChecked(true);
                controller.updateModeIcons(controller.modeChorusButton);
            }
            break;
        case -1:
            controller.onRecordRequested();
            break;
        default:
            break;
        }
    }
}
