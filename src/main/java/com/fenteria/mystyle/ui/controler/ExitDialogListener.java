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
        case -2: 
            controller.pendingAction = 0;
            break;
        case -1:
            controller.pauseRecording();
            break;
        default:
            break;
        }
    }
}
