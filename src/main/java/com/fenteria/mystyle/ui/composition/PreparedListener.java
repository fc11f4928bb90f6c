package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;
import android.view.View;

import com.fenteria.mystyle.utils.StringUtils;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final CompositionActivity activity;

	PreparedListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		activity.mediaLoading = false;
		// A callback from a player that is no longer the current one, or one arriving after the
		// activity finishes, releases that player instead.
		if (!activity.isFinishing() && player == activity.videoPlayer) {
			activity.showSongInfo();
			activity.mediaLoading = false;
			// A successful prepare clears the retry state: timeoutSeconds goes back to 10 and
			// retryCount to 0.
			activity.timeoutSeconds = 10;
			activity.videoActive = true;
			activity.startProgressTimer();
			activity.retryCount = 0;
			activity.mediaLoading = false;
			activity.scheduleHideBars();
			int duration = activity.videoPlayer.getDuration();
			// getDuration is in milliseconds, so the seek bar works directly in play positions.
			activity.progressSeekBar.setMax(duration);
			activity.totalTimeView.setText(StringUtils.formatDuration(duration));
			activity.showLyric();
			activity.videoSurfaceView.setVisibility(View.VISIBLE);
			activity.getWindow().getDecorView()
					.postDelayed(new ShowControlsRunnable(PreparedListener.this), 200);
			activity.playButton.setAlpha(255);
			activity.playButton.setEnabled(true);
			player.setLooping(activity.singleLoop);
			// A stored seek position is applied once and then cleared.
			if (activity.resumeOffset > 0) {
				player.seekTo(activity.resumeOffset);
				activity.resumeOffset = 0;
			}
			// For media with video that still reports width 0, the surface is attached again.
			if (activity.inForeground && player.getVideoWidth() == 0) {
				try {
					player.setDisplay(activity.videoSurfaceView.getHolder());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Starts only when the user has not paused (null or false) and no phone call paused
			// playback. Otherwise the player stays prepared but stopped.
			if (activity.pausedByUser == null || !activity.pausedByUser) {
				if (!activity.resumePending) {
					player.start();
					activity.updatePlayIcon(true);
				}
			}
		} else {
			player.reset();
			player.release();
		}

	}

}
