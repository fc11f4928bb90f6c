/*
 * Drives playback from a composition's audio file while it downloads. Each status update moves the
 * seek bar's buffered mark. From a status of 5, the partly written file is probed for a MIME type
 * and handed to the media player if audio is not active yet. If audio is active, a player halted
 * while waiting for data is restarted once enough more has arrived, and success marks the buffer
 * full.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaMetadataRetriever;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.d.a.proxy.ProxyController;
import com.obtazo.library.image.DownloadListener2;

import java.io.File;

class CompositionDownloadCallback extends DownloadListener2 {

    private final CompositionActivity activity;
    /**
     * This is the file that onStatus probes; onSuccess plays the file passed to it instead.
     */
    private final File file;

    CompositionDownloadCallback(CompositionActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onProgress(String address, final int progress) {
        if (!activity.isFinishing() && activity.progressSeekBar != null) {
            activity.progressSeekBar.setBackProgress(0);
        }
    }

    @Override
    public void onSuccess(String address, File file) {
        if (!activity.isFinishing()) {
            activity.progressSeekBar.setBackProgress(100);
            if (!activity.audioActive) {
                activity.playMediaPlayer(file.getPath());
            }
        }
    }

    @Override
    public void onStatus(String address, int status) {
        if (!activity.isFinishing()) {
            activity.progressSeekBar.setBackProgress(status);
            // Below 5, only the buffered mark moves.
            if (status >= 5) {
                if (!activity.audioActive) {
                    // Start playing the partly downloaded file once its metadata can be read
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String mimeType = null;
                    try {
                        if (AppConfig.proxyEnabled) {
                            mmr.setDataSource(ProxyController
                                    .wrapUrl(ImageUrlUtils.toFileUrl(file.getPath())));
                        } else {
                            mmr.setDataSource(ImageUrlUtils.toFileUrl(file.getPath()));
                        }
                        mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mimeType != null) {
                        activity.playMediaPlayer(ImageUrlUtils.toFileUrl(file.getPath()));
                    }
                } else if (activity.pausedByUser != null && !activity.pausedByUser
                        && !activity.mediaPlayer.isPlaying()
                        && status > activity.progressSeekBar.getProgressPercent() + 3) {
                    activity.mediaPlayer.start();
                    activity.mediaLoading = false;
                    activity.updatePlayIcon(true);
                }
            }
        }
    }

}
