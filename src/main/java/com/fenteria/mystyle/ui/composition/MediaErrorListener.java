/*
 * Recovers from a playback error on the detail screen. The current player is retried after 500 ms,
 * up to twice. After that, another server is picked and playback moves to the next item.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;
import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;

class MediaErrorListener implements MediaPlayer.OnErrorListener{
    final CompositionActivity activity;
    MediaErrorListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("nero", "onError:" + what + ":" + extra);
        activity.audioActive = false;
        activity.mediaLoading = false;
        mp.reset();
        // The current player is only reset, not released; a player that is not the current one is
        // released.
        if (mp != activity.mediaPlayer) {
            mp.release();
        }
        if (!activity.isFinishing() && mp == activity.mediaPlayer) {
            activity.timeoutSeconds = 10;
            // retryCount rises after each error. Counts 0 and 1 schedule a retry. Count 2 switches
            // server and resets to 0, and the increment below then leaves it at 1.
            if (activity.retryCount < 2) {
                activity.getWindow().getDecorView()
                        .postDelayed(new RetryPlaybackRunnable(this), 500);
            } else {
                AppConfig.pickFirstAvailableServer();
                activity.retryCount = 0;
                // playNext is skipped when the failing item is the last one in the list.
                if (activity.listIndex != activity.compositionList.size() - 1) {
                    activity.playNext();
                }
            }
            activity.retryCount++;
        }
        // Returning true marks the error as handled, so the player does not also call its
        // completion listener.
        return true;
    }
}
