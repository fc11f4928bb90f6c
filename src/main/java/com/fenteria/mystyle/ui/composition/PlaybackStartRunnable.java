package com.fenteria.mystyle.ui.composition;

class PlaybackStartRunnable implements Runnable {
    final CompositionActivity activity;
    PlaybackStartRunnable(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void run() {
        // Runs only while a start is still pending; prepare and error both clear mediaLoading,
        // which cancels this.
        if (!activity.isFinishing() && activity.compositionDetail != null
                && activity.mediaLoading) {
            // Media type "0" goes through playMediaUrl; any other type also passes audioPath.
            // Both stop the current playback first.
            if (activity.compositionDetail.mediaType.equals("0")) {
                activity.stopPlayback();
                activity.playMediaUrl(activity.compositionDetail.path);
            } else {
                activity.stopPlayback();
                activity.playSource(activity.compositionDetail.path,
                        activity.compositionDetail.audioPath, true);
            }
            // Grows by 5 per attempt; prepare and error set it back to 10.
            activity.timeoutSeconds += 5;
        }
    }
}
