/*
 * Shows the media player's buffering percentage as the seek bar's back progress.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;

class MediaBufferingListener implements MediaPlayer.OnBufferingUpdateListener{
    final CompositionActivity activity;
    MediaBufferingListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A player that is not the activity's current one is reset and released instead. So is any
        // player that reports once the activity is finishing, the seek bar is null or audio is
        // inactive.
        if (!activity.isFinishing() && activity.progressSeekBar != null
                && mp == activity.mediaPlayer && activity.audioActive) {
            activity.progressSeekBar.setBackProgress(percent);
        } else {
            mp.reset();
            mp.release();
        }
    }
}
