/*
 * Runs on the UI thread and passes the video view's current playback position to the activity's
 * updateProgress.
 */
package com.fenteria.mystyle.ui.song;

class ProgressUpdater implements Runnable {

	private final ProgressTimerTask task;

	ProgressUpdater(ProgressTimerTask mp4PlayerActivity) {
		this.task = mp4PlayerActivity;
	}

	@Override
	public void run() {
		task.activity.updateProgress(task.activity.videoView.getCurrentPosition());
	}
}
