/*
 * Sends the player's current position to the list adapter's updateProgress, and does nothing while
 * either one is null.
 */
package com.fenteria.mystyle.ui.upload;

class PlaybackSeekRunnable implements Runnable {
	final NativeRecordNewActivity activity;

	PlaybackSeekRunnable(NativeRecordNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listAdapter != null && activity.player != null) {
			activity.listAdapter.updateProgress(activity.player.getCurrentPosition());
		}
	}
}
