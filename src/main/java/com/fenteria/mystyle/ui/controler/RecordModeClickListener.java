package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.utils.DialogUtils;

class RecordModeClickListener implements View.OnClickListener {
    final AudioMixerController controller;
    RecordModeClickListener(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case 2131165705:
            if(controller.chorusMode != 0) {
                controller.previousMode = controller.chorusMode;
                controller.chorusMode = 0;
                controller.updateModeIcons(controller.modeNormalButton);
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到普通录制模式\n", controller.context, controller.activity);
                    break;
                }
                controller.onRecordRequested();
            }
            break;
        case 2131165706:
            if(controller.chorusMode != 1) {
                controller.previousMode = controller.chorusMode;
                controller.chorusMode = 1;
                controller.updateModeIcons(controller.modeMvButton);
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到MV录制模式\n切换将取消当前录制", controller.context, controller.activity);
                    break;
                }
                controller.onRecordRequested();
            }
            break;
        case 2131165707:
            if(controller.chorusMode != 2) {
                controller.previousMode = controller.chorusMode;
                controller.chorusMode = 2;
                controller.updateModeIcons(controller.modeChorusButton);
                if(controller.isRecording()) {
                    DialogUtils.showConfirmDialog("是否切换到合唱模式\n", controller.context, controller.activity);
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
