/*
 * Runs one tick of the playback progress loop for whichever of the audio or video player is active
 * and playing. If the play mark on progressSeekBar comes within 3 points of the buffered mark, it
 * pauses and sets mediaLoading. Otherwise it stores the current position in playPosition and calls
 * updateProgress. It does not reschedule itself.
 */
package com.fenteria.mystyle.ui.composition;

class CompositionProgressRunnable implements Runnable {

    private final CompositionActivity activity;

    CompositionProgressRunnable(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            if (activity.compositionDetail != null && activity.audioActive
                    && activity.progressSeekBar != null && activity.mediaPlayer != null
                    && activity.mediaPlayer.isPlaying()) {
                int loaded = activity.progressSeekBar.getBackProgress();
                // Example: with the buffer at 40 and play at 38, playback pauses because 38 > 37,
                // while a full buffer of 100 never pauses.
                if (loaded < 100 && activity.progressSeekBar.getProgressPercent() > loaded - 3) { // 缓冲不够，暂停播放
                    // A user's own pause is left as it is, but mediaLoading still marks the wait
                    // for data.
                    if (!Boolean.TRUE.equals(activity.pausedByUser)) {
                        activity.mediaPlayer.pause();
                        activity.updatePlayIcon(false);
                    }
                    activity.mediaLoading = true;
                    return;
                }
                // Audio clears mediaLoading before the position check, whereas the video branch
                // clears it only once the position is above 0.
                activity.mediaLoading = false;

                activity.playPosition = activity.mediaPlayer.getCurrentPosition();// 毫秒
                if (activity.playPosition > 0) {

                    activity.updateProgress();
                }
            } else if (activity.compositionDetail != null && activity.videoActive
                    && activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                int loaded = activity.progressSeekBar.getBackProgress();
                if (loaded < 100 && activity.progressSeekBar.getProgressPercent() > loaded - 3) { // 缓冲不够，暂停播放
                    if (!Boolean.TRUE.equals(activity.pausedByUser)) {
                        activity.videoPlayer.pause();
                        activity.updatePlayIcon(false);
                    }
                    activity.mediaLoading = true;
                    return;
                }
                activity.playPosition = activity.videoPlayer.getCurrentPosition();// 毫秒
                if (activity.playPosition > 0) {
                    activity.mediaLoading = false;
                    activity.updateProgress();
                }
            }
        }
    }

}
