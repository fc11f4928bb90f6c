/*
 * Receives player engine events for a HyperVideoRecorder and passes errors, pause, resume and
 * first data on to parent. A stop is coordinated with the file recorder: both flags on recorder
 * are cleared, and parent hears of the stop only when the file recorder is no longer running.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * Player status change callback
 */
class VideoPlayerStatusHandler implements IFlyMediaCallback {
    final HyperVideoRecorder recorder;
    HyperVideoRecorder parent = null;

    public VideoPlayerStatusHandler(HyperVideoRecorder recorder, HyperVideoRecorder parent) {
        this.recorder = recorder;
        this.parent = parent;
    }

    @Override
    public void engineError(int err, String msg) {
        Log.e(HyperVideoRecorder.TAG, "Audio player engine error: " + err);
        // Errors are passed on without changing the running or paused flags.
        parent.notifyError(err, msg);
    }

    @Override
    public void engineStart() {
        Log.i(HyperVideoRecorder.TAG, "Audio player started!");
    }

    @Override
    public void engineStop() {
        Log.i(HyperVideoRecorder.TAG, "Audio player stopped!");
        recorder.recorderRunning = false;
        recorder.recorderPaused = false;
        // While the file recorder still runs it is asked to stop and parent is not told here;
        // otherwise this is the last engine to stop and parent hears it now.
        if (recorder.fileRecorder.isRunning()) {
            if (!recorder.fileRecorder.stop()) {
                Log.w(HyperVideoRecorder.TAG, "Stop recorder failed!");
            }
        } else {
            parent.notifyStop();
        }
    }

    @Override
    public void enginePause() {
        Log.i(HyperVideoRecorder.TAG, "Audio player paused!");
        parent.notifyPause();
    }

    @Override
    public void engineFirstDataArrived() {
        Log.i(HyperVideoRecorder.TAG, "Audio player data arrived!");
        parent.playerFirstDataArrived();
    }

    @Override
    public void engineResume() {
        Log.i(HyperVideoRecorder.TAG, "Audio player resumed!");
        parent.notifyResume();
    }
}
