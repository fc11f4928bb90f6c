/*
 * Recorder state for the step before saving. Every action except save only shows a toast and
 * leaves the state unchanged, so save is the only way to move the controller on.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.util.ToastUtil;

/**
 *
 * Video保存前的状态
 *
 */
public class VideoBeforeSaveState implements RecorderStateInterface {

    private VideoMixerSimpleController mixerSimpleController;

    /**
     * Keeps the controller passed in; save is the only method that uses it.
     */
    public VideoBeforeSaveState(VideoMixerSimpleController mixerSimpleController) {
        this.mixerSimpleController = mixerSimpleController;
    }

    @Override
    public void record() {
        ToastUtil.showErrorToast("保存前状态,无法开始录音");
    }

    @Override
    public void reStartRecord() {

        ToastUtil.showErrorToast("保存前状态,无法重新录音");
    }


    @Override
    public void recordPause() {
        ToastUtil.showErrorToast("保存前状态,无法暂停录音");
    }

    @Override
    public void recordStop() {
        ToastUtil.showErrorToast("保存前状态,无法停止录音");
    }

    @Override
    public void playBack() {
        ToastUtil.showErrorToast("保存前状态,无法开始录音");
    }

    @Override
    public void playBackPause() {

        ToastUtil.showErrorToast("保存前状态,无法暂停回放");
    }

    @Override
    public void playBackResume() {
        ToastUtil.showOkToast("保存前状态,无法恢复播放");
    }

    @Override
    public void cancel() {
        ToastUtil.showErrorToast("保存前状态,无法取消保存");
    }

    @Override
    public void save() {
        // saveToFile runs first, and only after it returns does the controller switch to the
        // saving-state object from getmSavingState.
        mixerSimpleController.saveToFile();
        mixerSimpleController.setRecordState(mixerSimpleController.getmSavingState());
    }
}
