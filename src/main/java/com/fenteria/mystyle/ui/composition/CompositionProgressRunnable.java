package com.fenteria.mystyle.ui.composition;

class CompositionProgressRunnable implements Runnable {

    private final CompositionActivity activity;

    CompositionProgressRunnable(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            if (activity.compositionDetail != null && activity.mediaPlayerActive
                    && activity.progressSeekBar != null && activity.mediaPlayer != null
                    && activity.mediaPlayer.isPlaying()) {
                int loaded = activity.progressSeekBar.getBackProgress();
                if (loaded < 100 && activity.progressSeekBar.getProgressPercent() > loaded - 3) { // 缓冲不够，暂停播放
                    if (!activity.pausedByUser) {
                        activity.mediaPlayer.pause();
                        activity.setPlaying(false);
                    }
                    activity.setBuffering(true);
                    return;
                }
                activity.setBuffering(false);

                activity.currentPosition = activity.mediaPlayer.getCurrentPosition();// 毫秒
                if (activity.currentPosition > 0) {

                    activity.updateProgress();
                }
            } else if (activity.compositionDetail != null && activity.videoPlayerActive
                    && activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                int loaded = activity.progressSeekBar.getBackProgress();
                if (loaded < 100 && activity.progressSeekBar.getProgressPercent() > loaded - 3) { // 缓冲不够，暂停播放
                    if (!activity.pausedByUser) {
                        activity.videoPlayer.pause();
                        activity.setPlaying(false);
                    }
                    activity.setBuffering(true);
                    return;
                }
                activity.currentPosition = activity.videoPlayer.getCurrentPosition();// 毫秒
                if (activity.currentPosition > 0) {
                    activity.setBuffering(false);
                    activity.updateProgress();
                }
            }
        }
    }

}
