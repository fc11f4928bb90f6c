/*
 * Recorder state while a save is in progress: every action except cancel and save only shows a
 * toast. Cancel switches the controller back to the playback state before calling cancelSave, and
 * save delegates to cancel, so pressing save again while saving cancels the save.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.util.ToastUtil;

public class VideoSavingState implements RecorderStateInterface {
	
	private VideoMixerSimpleController mixerSimpleController;

	public VideoSavingState(VideoMixerSimpleController mixerSimpleController) {
		this.mixerSimpleController = mixerSimpleController;
	}

	@Override
	public void record() {
		ToastUtil.showErrorToast("保存中,无法开始录音");
	}

	@Override
	public void reStartRecord() {
		ToastUtil.showErrorToast("保存中,请先取消,在重新录音");
	}

	@Override
	public void recordPause() {
		ToastUtil.showErrorToast("保存中,无法暂停录音");
	}

	@Override
	public void recordStop() {
		ToastUtil.showErrorToast("保存中,无法停止录音");
	}

	@Override
	public void playBack() {
		ToastUtil.showErrorToast("保存中,无法开始回放");
	}

	@Override
	public void playBackPause() {
		ToastUtil.showErrorToast("保存中,无法暂停回放");
	}

	@Override
	public void playBackResume() {
		ToastUtil.showOkToast("保存中,无法恢复播放");
	}

	@Override
	public void cancel() {
		mixerSimpleController.setRecordState(mixerSimpleController.getPlayBackState());
		mixerSimpleController.cancelSave();
	}

	@Override
	public void save() {
		cancel();
	}

}
