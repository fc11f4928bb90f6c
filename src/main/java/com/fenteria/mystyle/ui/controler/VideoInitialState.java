/*
 * Recorder state before any recording has begun: only record() does work, by starting the
 * recording and then switching the controller's current state to its recording state, while every
 * other action only shows a toast saying it is unavailable in the initial state.
 */
package com.fenteria.mystyle.ui.controler;

import com.obtazo.library.util.ToastUtil;

public class VideoInitialState implements RecorderStateInterface {
	
	
	VideoMixerSimpleController mController;
	
	
	public VideoInitialState(VideoMixerSimpleController controller){
		this.mController = controller;
	}


	@Override
	public void record() {
		// Recording is started first, so the controller is still in this state while startRecord
		// runs.
		mController.startRecord();
		mController.setRecordState(mController.getRecordingState());
	}


	@Override
	public void reStartRecord() {
		ToastUtil.showErrorToast("初始状态,无法重录");
	}


	@Override
	public void recordPause() {
		ToastUtil.showOkToast("初始状态,无法暂停");
	}


	@Override
	public void recordStop() {
		ToastUtil.showOkToast("初始状态,无法停止");
	}


	@Override
	public void playBack() {
		ToastUtil.showOkToast("初始状态,无法播放录音");
	}


	@Override
	public void playBackPause() {
		ToastUtil.showOkToast("初始状态,无法播放录音暂停");
	}


	@Override
	public void playBackResume() {
		ToastUtil.showOkToast("初始状态,无法恢复播放");
	}


	@Override
	public void cancel() {
		ToastUtil.showOkToast("初始状态,无法取消保存");
	}


	@Override
	public void save() {
		ToastUtil.showOkToast("初始状态,无法保存");
	}

}
