/*
 * Recording listener that drives the input view's progress display. onStart resets the progress
 * and schedules a one-second progress ticker and a 100 ms level ticker, each of which posts its
 * updater to the UI thread. onCancel cancels both tasks, hides the progress bar and the record
 * overlay, and restores the hold-to-talk hint. onFinish does the same, then passes the file and
 * its length to the audio listener.
 */
package com.fenteria.im.view;

import java.io.File;

import android.view.View;

import com.obtazo.library.image.RecordListener;
import com.obtazo.library.util.AnimationUtils;
import com.obtazo.library.util.ToastUtils;

/**
 * 录音监听
 */
class VoiceRecordCallback extends RecordListener {

    final ImInputView view;

    VoiceRecordCallback(final ImInputView inputView) {
        super();
        this.view = inputView;
    }

    /**
     * Number of progress ticks since onStart; ProgressUpdater shows it on the bar and stops the
     * recorder at 60.
     */
    int progress = 0;

    Runnable progressTask = new ProgressUpdater(this);

    Runnable levelTask = new LevelUpdater(this);

    @Override
    public void onStart() {
        view.progressBar.setProgress(0);
        view.progressBar.setVisibility(View.VISIBLE);
        progress = 0;
        // Any pending tasks are cancelled first, so a restart does not leave two tickers posting
        // updates.
        if (null != view.firstTask) {
            view.firstTask.cancel();
        }
        if (null != view.secondTask) {
            view.secondTask.cancel();
        }
        view.ticker.schedule(view.firstTask = new ProgressTimerTask(this), 0, 1000);
        view.secondTicker.schedule(view.secondTask = new LevelTimerTask(this), 0,
                100);
    }

    @Override
    public void onFinish(File path, int timeLength) {
        onCancel();
        if (null != view.audioListener) {
            view.audioListener.onFile(path, timeLength);
        }
    }

    @Override
    public void onError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onCancel() {
        if (null != view.firstTask) {
            view.firstTask.cancel();
            view.firstTask = null;
        }
        if (null != view.secondTask) {
            view.secondTask.cancel();
            view.secondTask = null;
        }
        view.progressBar.setVisibility(View.GONE);
        view.pressRecordView.setVisibility(View.GONE);
        AnimationUtils.stopAnimation(view.pressRecordView);
        view.hintText.setPressed(false);
        view.hintText.setText("按住说话");
    }

}
