/*
 * When a download finishes, redraws the lyrics through showLyric, but only if the activity is
 * still open and the lyric view exists and is visible; other download events keep the
 * DownloadListener2 behavior.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.View;

import com.obtazo.library.image.DownloadListener2;

import java.io.File;

class CompositionPreparedCallback extends DownloadListener2 {
	private final CompositionActivity activity;

	CompositionPreparedCallback(CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, File file) {
		if (!activity.isFinishing()
				&& activity.lyricView != null
				&& activity.lyricView.getVisibility() == View.VISIBLE) {
			activity.showLyric();
		}
	}

}
