/*
 * Shows a MediaPlayer's buffering percent as the back progress of the activity's seek bar, but
 * only for the activity's current, active player while the activity is not finishing; any other
 * player that reports buffering is reset and released.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final CompositionActivity activity;

	BufferingListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		if (!activity.isFinishing() && activity.videoPlayer != null
				&& player == activity.videoPlayer && activity.videoActive) {
			activity.progressSeekBar.setBackProgress(percent);
		} else {
			// Reached for a stale player, for the current player while videoActive is false, or
			// while the activity is finishing.
			player.reset();
			player.release();
		}
	}

}
