package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final CompositionActivity activity;

	CompletionListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (!activity.isFinishing() && player == activity.videoPlayer) {
			activity.updatePlayIcon(false);
			// Looping replays the same detail through playSource; otherwise playback moves to the
			// next item. Completions from an old player are ignored.
			if (activity.singleLoop) {
				activity.playSource(activity.compositionDetail.path,
						activity.compositionDetail.audioPath, false);
			} else {
				activity.playNext();
			}
		}
	}

}
