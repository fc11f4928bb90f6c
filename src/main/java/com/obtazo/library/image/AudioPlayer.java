/*
 * Plays one audio clip at a time through a MediaPlayer that is created on first use and reused for
 * later clips. play maps a remote id to a locally cached path. If that file is missing it starts a
 * download instead of playing; otherwise it stops the current clip and loads the new one.
 * currentUrl is non-null only while a clip is loaded, and stop, completion and errors all clear
 * it.
 */
package com.obtazo.library.image;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

public final class AudioPlayer implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;
    private AudioCallback listener;
    public volatile String currentUrl;

    public AudioPlayer() {
    }

    /**
     * Ids starting with "http" become the path from FileUtils.getLocalPath; any other id is taken
     * as a path already.
     */
    private static String resolvePath(String id) {
        String path = null;
        if (id != null) {
            if (id.startsWith("http")) path = FileUtils.getLocalPath(id);
            else path = id;
        }
        return path;
    }

    public void stop() {
        if (currentUrl != null) {
            currentUrl = null;
            player.stop();
            player.reset();
            if (listener != null) listener.onStop();
        }
    }

    public void play(String id) {
        String path;
        // Without mounted storage the id goes straight to the player, skipping the local-file
        // check.
        if(BaseApplication.isExternalStorageMounted()) {
            path = resolvePath(id);
            // A missing file starts a download and returns without playing, so play has to be
            // called again once the file is there.
            if (!new File(path).exists()) {
                Downloader.getFile(id);
                ToastUtils.show2("音频文件下载中，请稍候");
                return;
            }
        } else path = id;

        // stop clears currentUrl, so it must run before the new id is stored, or the new id would
        // be wiped at once.
        stop();
        currentUrl = id;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
        }

        try {
            player.setDataSource(path);
            player.prepare();

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMessage("出错啦~~");
            }
            currentUrl = null;
            player.stop();
            // reset returns the player to its idle state, so the next setDataSource call is
            // allowed.
            player.reset();
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    public void playWithListener(String url, AudioCallback listener) {
        // The listener stays set for later plays, not just this one.
        this.listener = listener;
        play(url);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }
}
