/*
 * Runs the frame work off the camera callback thread: while the preview runs, it takes queued
 * buffers, converts and delivers them through processCameraData, then returns each buffer to the
 * camera.
 */
package com.lorvalio.ysmplayer.recorder;

import android.util.Log;

class FrameProcessingTask implements Runnable {
	final FlyVideoRecorder recorder;

	FrameProcessingTask(FlyVideoRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		Log.i("TAG", "Processing thread started!");
		while (recorder.previewRunning) {
			byte[] data = recorder.getDataFromBuffer();
			if (data == null) {
				continue;
			}
			recorder.processCameraData(data);
			if (recorder.mCamera != null) {
				recorder.mCamera.addCallbackBuffer(data);
			}
		}
		Log.i("TAG", "Processing thread stopped!");
	}
}
