/*
 * Receives file recorder engine events for a HyperVideoRecorder. Start and errors go to parent,
 * and a stop is coordinated with the file player, while pause, resume and first data are ignored.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * File recorder status change callback
 */
class VideoRecorderStatusHandler implements IFlyMediaCallback {
    final HyperVideoRecorder recorder;
    HyperVideoRecorder parent = null;

    public VideoRecorderStatusHandler(HyperVideoRecorder recorder, HyperVideoRecorder parent) {
        this.recorder = recorder;
        this.parent = parent;
    }

    @Override
    public void engineError(int err, String msg) {
        Log.e(HyperVideoRecorder.TAG, "File recorder engine error: " + err);
        parent.notifyError(err, msg);
    }

    @Override
    public void engineStart() {
        // The recording counts as started when the file recorder starts; the player handler only
        // logs its own start.
        parent.notifyStart();
    }

    /**
     * This mirrors VideoPlayerStatusHandler.engineStop. The engine that stops last reports the stop, so
     * the listener hears it once whichever side ends first.
     */
    @Override
    public void engineStop() {
        Log.i(HyperVideoRecorder.TAG, "File recorder stopped!");
        recorder.recorderRunning = false;
        recorder.recorderPaused = false;
        if (recorder.filePlayer.isRunning()) {
            if (!recorder.filePlayer.stop()) {
                Log.w(HyperVideoRecorder.TAG, "Stop player failed!");
            }
        } else {
            parent.notifyStop();
        }
    }

    /**
     * Pause, resume and first data reach parent from the player handler, so these stay empty here.
     */
    @Override
    public void enginePause() {
    }

    @Override
    public void engineFirstDataArrived() {
    }

    @Override
    public void engineResume() {
    }
}
