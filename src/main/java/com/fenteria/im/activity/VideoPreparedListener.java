/*
 * Once the replay video is prepared, stores its length in whole seconds and resizes the video view
 * to fit inside its current size while keeping the video's aspect ratio.
 */
package com.fenteria.im.activity;

import android.media.MediaPlayer;
import android.view.ViewGroup;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final ImVideoReplayActivity activity;
	
	VideoPreparedListener(ImVideoReplayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		activity.durationSeconds = player.getDuration() / 1000;
		float scaleX = ((float) player.getVideoWidth())
				/ activity.videoView.getWidth();
		float scaleY = ((float) player.getVideoHeight())
				/ activity.videoView.getHeight();
		float width, height;
		// The larger ratio decides the fitting side: 1280x720 in a 640x640 view gives 2 against
		// 1.125, so the result is 640x360.
		if (scaleX > scaleY) {
			width = activity.videoView.getWidth();
			height = player.getVideoHeight() / scaleX;
		} else {
			width = player.getVideoWidth() / scaleY;
			height = activity.videoView.getHeight();
		}
		ViewGroup.LayoutParams params = activity.videoView.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		activity.videoView.requestLayout();
	}

}
