package com.fenteria.mystyle.ui.composition;

class RetryPlaybackRunnable implements Runnable{
    final MediaErrorListener owner;
    RetryPlaybackRunnable(MediaErrorListener mediaErrorListener) {
        owner = mediaErrorListener;
    }

    @Override
    public void run() {
        // Retries the same path through playMediaUrl; it does not check whether the activity is
        // finishing.
        if (owner.activity.compositionDetail != null) {
            owner.activity.playMediaUrl(owner.activity.compositionDetail.path);
        }
    }
}
