/*
 * Exit-confirmation dialog handler: negative cancels the pending action, positive stops the
 * recording, and any other button does nothing.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final AudioMixerController controller;

    ExitDialogListener(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case DialogInterface.BUTTON_NEGATIVE: 
            // Resetting pendingAction to 0 drops whatever action was waiting on this dialog.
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
