/*
 * Timer tick for Mp4PlayerActivity. While the video is playing, no seek is in progress and the
 * seek bar exists, it posts a ProgressUpdater to the UI thread.
 */
package com.fenteria.mystyle.ui.song;

import java.util.TimerTask;

/**
 * 进度时间刷新任务
 */

class ProgressTimerTask extends TimerTask {

	final Mp4PlayerActivity activity;

	ProgressTimerTask(Mp4PlayerActivity mp4PlayerActivity) {
		this.activity = mp4PlayerActivity;
	}

	@Override
	public void run() {
		if (activity.isSeeking || activity.isFinishing()
				|| !activity.videoView.isPlaying()
				|| activity.seekBar == null) {
			return;
		}

		activity.runOnUiThread(new ProgressUpdater(this));
	}
}
