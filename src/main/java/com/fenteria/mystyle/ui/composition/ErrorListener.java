/*
 * Handles MediaPlayer errors. Every erroring player is reset, and the videoActive and mediaLoading
 * flags are cleared. For the activity's current player, playback is retried after 500 through
 * RetryPlayRunnable, or, once retries run out, the media server is rotated and playback advances.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;
import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	final CompositionActivity activity;

	ErrorListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.i("orvin", "onError:" + what + ":" + extra);
		player.reset();
		activity.videoActive = false;
		activity.mediaLoading = false;
		if (!activity.isFinishing() && player == activity.videoPlayer) {
			activity.timeoutSeconds = 10;
			// Starting from retryCount 0, the first two errors each post a retry, and the third
			// rotates the server.
			if (activity.retryCount < 2) {
				activity.getWindow().getDecorView()
						.postDelayed(new RetryPlayRunnable(this), 500);
			} else {
				// After the retries, the media server is rotated and playback moves on, unless
				// this is the last item.
				AppConfig.rotateMediaServer();
				activity.retryCount = 0;
				if (activity.listIndex != activity.compositionList.size() - 1) {
					activity.playNext();
				}
			}
			activity.retryCount++;
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}

}
