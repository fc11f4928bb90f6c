/*
 * One-shot timer check that posts ERROR_NO_VIDEO when a preview runs but no frame has arrived
 * since it started, then clears the recorder's timer reference.
 */
package com.lorvalio.ysmplayer.recorder;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

import java.util.TimerTask;

class NoFrameCheckTask extends TimerTask {

	final FlyVideoRecorder recorder;

	NoFrameCheckTask(FlyVideoRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		if (recorder.previewRunning && recorder.totalFrameCount <= 0) {
			recorder.notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_NO_VIDEO);
		}
		recorder.checkNoFrameTimer = null;
	}
}
