/*
 * Pauses the activity's video player when it runs, and does nothing when there is no player.
 */
package com.fenteria.mystyle.ui.composition;

final class PauseMusicRunnable implements Runnable {

	final CompositionActivity activity;

	PauseMusicRunnable(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.videoPlayer != null) {
			activity.videoPlayer.pause();
		}
	}

}
