package com.fenteria.mystyle.ui.composition;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.d.a.proxy.ProxyController;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.DownloadListener2;

import java.io.File;

/**
 * Drives the buffer bar from a file download. It starts playback from the partly downloaded file
 * once that file can be read.
 */
final class DownloadProgressListener extends DownloadListener2 {

	final CompositionActivity activity;
	final File file;

	DownloadProgressListener(final CompositionActivity activity,
			final File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onProgress(String key, int progress) {
		if (!activity.isFinishing() && activity.progressSeekBar != null) {
			// While bytes arrive the back bar is held at 0. onStatus sets the real value.
			activity.progressSeekBar.setBackProgress(0);
		}
	}

	@Override
	public void onSuccess(String key, File f) {
		if (!activity.isFinishing()) {
			// When the download finishes the back bar is full. The whole file is played only if
			// playback has not started yet.
			activity.progressSeekBar.setBackProgress(100);
			if (!activity.videoActive) {
				activity.playVideo(f.getPath());
			}
		}
	}

	@Override
	public void onStatus(String key, int status) {
		if (!activity.isFinishing()) {
			activity.progressSeekBar.setBackProgress(status);
			Log.i("orvin", "" + status);
			// Below 5 nothing is tried. From 5 up, playback starts only once a MIME type can be
			// read from the partial file.
			if (status >= 5) {
				if (!activity.videoActive) {
					// start playing as soon as the partly downloaded file can be read
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					String mimeType = null;
					try {
						if (AppConfig.proxyEnabled) {
							// With proxyEnabled the metadata is read through the proxy URL, but
							// playback below uses the plain path.
							retriever.setDataSource(ProxyController.wrapUrl(ImageUrlUtils.resolvePlayPath(file.getPath())));
						} else {
							retriever.setDataSource(ImageUrlUtils.resolvePlayPath(file
									.getPath()));
						}
						mimeType = retriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							retriever.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mimeType != null) {
						Log.i("orvin", status + ":" + mimeType);
						activity.playVideo(ImageUrlUtils.resolvePlayPath(file.getPath()));
					}
				} else {
					// Resumes only when pausedByUser is exactly false and the player is stopped.
					// The download must also lead the play position by more than 3, e.g. play at
					// 40 needs a status of 44 or more.
					if (activity.pausedByUser != null && !activity.pausedByUser
							&& !activity.videoPlayer.isPlaying()) {
						if (status > activity.progressSeekBar
								.getProgressPercent() + 3) {
							activity.videoPlayer.start();
							activity.mediaLoading = false;
							activity.updatePlayIcon(true);
						}
					}
				}
			}
		}
	}

}
