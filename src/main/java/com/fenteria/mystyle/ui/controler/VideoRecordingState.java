/*
 * Recorder state while recording is in progress. Calling record again sets the controller's
 * person-stop flag and goes to playback, which starts playback with false and switches to the
 * playback state. Restart, pause and stop go to the controller without changing the state. The
 * playback controls, cancel and save only show toasts.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.util.ToastUtil;

public class VideoRecordingState implements RecorderStateInterface{
	
	
	private VideoMixerSimpleController mixerSimpleController;
	
	public VideoRecordingState(VideoMixerSimpleController mixerSimpleController) {
		this.mixerSimpleController = mixerSimpleController;
	}

	@Override
	public void record() {
		// The flag is set before playBack(), so it is already in place when playback starts.
		mixerSimpleController.setIsPersonStop(true);
		playBack();
	}

	@Override
	public void reStartRecord() {
		mixerSimpleController.setIsPersonStop(true);
		// Unlike the playback state's restart, this keeps the current state and does not call
		// setRestart.
		mixerSimpleController.restartRecorder();
	}

	@Override
	public void recordPause() {
		mixerSimpleController.pauseVideoRecorder();
	}

	@Override
	public void recordStop() {
		mixerSimpleController.stopRecorder();
	}

	@Override
	public void playBack() {
		mixerSimpleController.startPlayBack(false);
		mixerSimpleController.setRecordState(mixerSimpleController.getPlayBackState());
	}

	@Override
	public void playBackPause() {
		ToastUtil.showErrorToast("录音时,无法暂停回放");
	}

	@Override
	public void playBackResume() {
		ToastUtil.showOkToast("录音时,无法恢复播放");
	}

	@Override
	public void cancel() {
		ToastUtil.showErrorToast("录音时,无法取消保存");
	}

	@Override
	public void save() {
		ToastUtil.showErrorToast("录音时,无法保存音乐");
	}

}
