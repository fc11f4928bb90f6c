package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;

    ExitDialogListener(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
        case DialogInterface.BUTTON_NEGATIVE: 
            controller.pendingAction = 0;
            break;
        case DialogInterface.BUTTON_POSITIVE:
            controller.stopRecording();
            break;
        default:
            break;
        }
    }
}
