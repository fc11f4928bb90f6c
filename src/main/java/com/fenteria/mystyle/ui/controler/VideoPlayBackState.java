/*
 * Recorder state while a finished recording is played back. Playback, pause and resume go straight
 * to the controller. Restart moves to the recording state, and save moves to whatever state
 * getBeforeSaveState reports. Record, recording pause and stop, and cancel only show an error
 * toast.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.util.ToastUtil;

public class VideoPlayBackState implements RecorderStateInterface {
	
	private VideoMixerSimpleController mixerSimpleController;
	
	public VideoPlayBackState(VideoMixerSimpleController mixerSimpleController) {
		this.mixerSimpleController = mixerSimpleController;
	}

	@Override
	public void record() {
		ToastUtil.showErrorToast("回放状态,无法开始");
	}

	@Override
	public void reStartRecord() {
		// Order matters: show the next view, mark the controller as restarting, restart the
		// recorder, and only then switch to the recording state.
		mixerSimpleController.showNext();
		mixerSimpleController.setRestart(true);
		mixerSimpleController.restartRecorder();
		mixerSimpleController.setRecordState(mixerSimpleController.getRecordingState());
	}

	@Override
	public void recordPause() {
		ToastUtil.showErrorToast("回放状态,无法暂停录音");
	}

	@Override
	public void recordStop() {
		ToastUtil.showErrorToast("回放状态,无法停止录音");
	}

	@Override
	public void playBack() {
		// Passes true here, while the recording state passes false when it first enters playback.
		mixerSimpleController.startPlayBack(true);
	}

	@Override
	public void playBackPause() {
		mixerSimpleController.pauseVideoMixer();
	}

	@Override
	public void playBackResume() {
		mixerSimpleController.resumeVideoMixer();
	}

	@Override
	public void cancel() {
		ToastUtil.showErrorToast("回放状态,无法取消保存");
	}

	@Override
	public void save() {
		// The state is switched before startSave runs, so the save starts under the new state.
		mixerSimpleController.setRecordState(mixerSimpleController.getBeforeSaveState());
		mixerSimpleController.startSave();
	}

}
