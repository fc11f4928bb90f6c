/*
 * Decides what follows when a track finishes: replay the same path, or move to the next item.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;
import android.util.Log;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener{
    final CompositionActivity activity;
    MediaCompletionListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("nero", "onCompletion");
        // Only the activity's current player drives the next step; the play icon is switched off
        // first.
        if (!activity.isFinishing() && mp == activity.mediaPlayer) {
            activity.updatePlayIcon(false);
            // Looping restarts the same path through playMediaUrl; otherwise the next item
            // plays.
            if (activity.singleLoop) {
                activity.playMediaUrl(activity.compositionDetail.path);
            } else {
                activity.playNext();
            }
        } else {
            // A player that is not the current one, or any player once the activity is finishing,
            // is reset and released here.
            mp.reset();
            mp.release();
        }
    }
}
