package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;
import android.view.View;

class StopRecordDialogListener implements DialogInterface.OnClickListener {
    final MixRecordController controller;

    StopRecordDialogListener(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative clears pendingAction. Positive always stops the recorder. Only when
        // recordState is 1 and pendingAction is not 1 does it flip the view, set recordState to 2
        // and swap to the record button layout.
        switch(which) {
        case DialogInterface.BUTTON_NEGATIVE:
            controller.pendingAction = 0;
            break;
        case DialogInterface.BUTTON_POSITIVE:
            controller.recorder.stop();
            if(controller.recordState == 1 && controller.pendingAction != 1) {
                controller.flipper.showNext();
                controller.recordState = 2;
                controller.stopOverlay.setVisibility(View.GONE);
                controller.timeText.setVisibility(View.INVISIBLE);
                controller.pendingPlay = true;
                controller.effectPanel.setVisibility(View.GONE);
                controller.startOverlay.setVisibility(View.VISIBLE);
                controller.effectButtonTop.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }
}
