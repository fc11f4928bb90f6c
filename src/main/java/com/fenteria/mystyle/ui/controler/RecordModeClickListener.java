/*
 * Switches among three record modes from radio buttons rdo_1, rdo_2 and rdo_3, which map to modes
 * 0, 1 and 2. Clicking the current mode does nothing. Any other click stores the old mode in
 * lastMode and updates the icons; the switch then applies at once when not recording, or waits on
 * a confirm dialog while recording.
 */
package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.DialogUtils;

class RecordModeClickListener implements View.OnClickListener {
    final AudioMixerController controller;
    RecordModeClickListener(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.rdo_1:
            if(controller.recordMode != 0) {
                // lastMode is saved before the change, so a cancelled dialog can restore the old
                // mode.
                controller.lastMode = controller.recordMode;
                controller.recordMode = 0;
                controller.updateModeIcons(controller.modeRadio1);
                // While recording, the switch is left to controller.dialogListener, and break
                // skips onRecordRequested until that listener decides.
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到普通录制模式\n", controller.dialogListener, controller.activity);
                    break;
                }
                // Not recording, so the new mode takes effect at once.
                controller.onRecordRequested();
            }
            break;
        case R.id.rdo_2:
            if(controller.recordMode != 1) {
                controller.lastMode = controller.recordMode;
                controller.recordMode = 1;
                controller.updateModeIcons(controller.modeRadio2);
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到MV录制模式\n切换将取消当前录制", controller.dialogListener, controller.activity);
                    break;
                }
                controller.onRecordRequested();
            }
            break;
        case R.id.rdo_3:
            if(controller.recordMode != 2) {
                controller.lastMode = controller.recordMode;
                controller.recordMode = 2;
                controller.updateModeIcons(controller.modeRadio3);
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到合唱模式\n", controller.dialogListener, controller.activity);
                    break;
                }
                controller.onRecordRequested();
            }
            break;
        default:
            break;
        }
    }
}
