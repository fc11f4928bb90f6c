/*
 * Advances the recording progress bar one step per tick while the press-to-record view is visible.
 * Once 60 ticks are counted it stops the recorder instead. If the view is hidden, it cancels the
 * recording.
 */
package com.fenteria.im.view;

import android.view.View;

class ProgressUpdater implements Runnable {


    final VoiceRecordCallback owner;

    ProgressUpdater (final VoiceRecordCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        if (owner.view.pressRecordView.getVisibility() == View.VISIBLE) {
            if (owner.progress >= 60) {
                owner.view.recorder.stop();
            } else {
                owner.view.progressBar.setProgress(owner.progress);
                owner.progress++;
            }
        } else {
            owner.onCancel();
        }
    }

}
