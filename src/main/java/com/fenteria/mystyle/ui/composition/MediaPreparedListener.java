/*
 * Starts playback once the current media player has prepared. It sets looping, starts the progress
 * timer, hides the bottom panel, schedules bar hiding and sizes the seek bar to the duration. It
 * then seeks to any saved offset and starts play unless a pause is in force. A player that is not
 * the current one is reset and released instead.
 */
package com.fenteria.mystyle.ui.composition;

import android.media.MediaPlayer;

import com.fenteria.mystyle.utils.StringUtils;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final CompositionActivity activity;
    MediaPreparedListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // showSongInfo runs and mediaLoading is cleared even for a stale player, before the
        // ownership check below.
        activity.showSongInfo();
        activity.mediaLoading = false;
        if (!activity.isFinishing() && mp == activity.mediaPlayer) {
            mp.setLooping(activity.singleLoop);
            activity.timeoutSeconds = 10;
            activity.audioActive = true;
            activity.startProgressTimer();
            activity.setBottomPanelVisible(false);
            activity.scheduleHideBars();

            // The seek bar's max is the player's duration, so its progress is in the same units
            // that seekTo takes.
            int duration = mp.getDuration();
            activity.progressSeekBar.setMax(duration);
            activity.totalTimeView.setText(StringUtils.formatDuration(duration));

            // A saved resumeOffset is applied once and then cleared, so a later prepare starts
            // from the beginning.
            if (activity.resumeOffset > 0) {
                mp.seekTo(activity.resumeOffset);
                activity.resumeOffset = 0;
            }
            // Play starts only when pausedByUser is null or false and no phone call has set
            // resumePending.
            if ((activity.pausedByUser == null || !activity.pausedByUser) && !activity.resumePending) {
                mp.start();
                activity.updatePlayIcon(true);
            }

            // A successful prepare resets the error retry count.
            activity.retryCount = 0;
            activity.showLyric();

            activity.playButton.setAlpha(255);
            activity.playButton.setEnabled(true);
        } else {
            // Stale players, and any player once the activity is finishing, end here.
            mp.reset();
            mp.release();
        }
    }
}
