/*
 * Tracks a song download started from the detail screen and shows it in a horizontal progress
 * dialog. On success the song is saved locally as downloaded. If the dialog is still showing,
 * playback stops, the server's download count is updated and the mixer screen opens with the song.
 * On failure the dialog closes and another server is picked.
 */
package com.fenteria.mystyle.ui.composition;

import android.app.ProgressDialog;
import android.content.Intent;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.UpdateSongDownloadsTask;
import com.fenteria.mystyle.task.song_handler.UpdateSongDownloadsTask.UpdateSongDownloadsRequest;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.store.SongDao;
import com.obtazo.library.image.DownloadListener2;

import java.io.File;

final class SongDownloadTask extends DownloadListener2 {
    private ProgressDialog progressDialog;
    private SongsEntity song;
    final CompositionActivity activity;

    public SongDownloadTask(CompositionActivity compositionActivity, int key,
            SongsEntity song) {
        // key is passed to the superclass unchanged.
        super(key);
        activity = compositionActivity;
        this.song = song;
        if (!activity.isFinishing()) {
            // progressDialog is null in a new instance, so the constructor builds and shows a
            // fresh dialog unless the activity is finishing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载...");
                progressDialog.setCancelable(true);
                progressDialog.setMax(100);
                progressDialog.show();
            } else {
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        }
    }

    @Override
    public void onStatus(String url, int statusCode) {
        if (!activity.isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            // Progress is taken from statusCode on the 0 to 100 scale set by setMax; onProgress
            // does nothing.
            progressDialog.setProgress(statusCode);
        }
    }

    @Override
    public void onProgress(String url, int percent) {
    }

    @Override
    public void onSuccess(String url, File file) {
        // The song is marked downloaded and saved even if the activity is finishing or the dialog
        // was closed.
        song.isDown = "1";
        SongDao dao = new SongDao();
        dao.save(song, false);
        dao.close();
        // The follow-up steps run only while the dialog is still showing. A download whose
        // cancelable dialog was dismissed, or that never got a dialog, saves the song but opens
        // nothing.
        if (!activity.isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
            activity.stopPlayback();
            // The download-count request has a null callback, so its reply is not handled here.
            UpdateSongDownloadsTask task = new UpdateSongDownloadsTask(
                    activity,
                    new UpdateSongDownloadsRequest(song.uid), null);
            task.refresh();
            Intent intent = new Intent(activity,
                    VideoMixerActivity.class);
            intent.putExtra("song", song);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onFailure(String url, String message) {
        if (!activity.isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A server is re-picked on every failure, whether or not the dialog was showing.
        AppConfig.pickFirstAvailableServer();
    }
}
