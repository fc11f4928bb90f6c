/*
 * Timer tick that posts refreshRunnable to the UI thread while a row is playing and no seek is in
 * progress, and cancels itself once the activity is finishing or has no adapter.
 */
package com.fenteria.mystyle.ui.upload;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {
	final NativeRecordNewActivity activity;

	PlaybackProgressTask(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		if (activity.isFinishing() || activity.listAdapter == null) {
			this.cancel();
		} else {
			if (!activity.listAdapter.seeking && activity.player != null && activity.listAdapter.playingRow != null) {
				if (activity.player.isPlaying()) {
					activity.runOnUiThread(activity.refreshRunnable);
				}
			}
		}
	}
}
