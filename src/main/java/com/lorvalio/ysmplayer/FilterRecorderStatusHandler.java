/*
 * Relays file recorder events to the owning HyperVideoFilterRecorder. Only errors and stops are
 * forwarded; start, pause, resume and first-data events from the recorder are ignored.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * File recorder status change callback
 */
class FilterRecorderStatusHandler implements IFlyMediaCallback {
    final HyperVideoFilterRecorder recorder;
    HyperVideoFilterRecorder parent = null;

    public FilterRecorderStatusHandler(HyperVideoFilterRecorder recorder, HyperVideoFilterRecorder parent) {
        this.recorder = recorder;
        this.parent = parent;
    }

    @Override
    public void engineError(int err, String msg) {
        Log.e(HyperVideoFilterRecorder.TAG, "File recorder engine error: " + err);
        parent.notifyError(err, msg);
    }

    @Override
    public void engineStart() {
    }

    @Override
    public void engineStop() {
        Log.i(HyperVideoFilterRecorder.TAG, "File recorder stopped!");
        // A stop coming from the recorder ends the whole session, player included. If the owner
        // has already cleared recorderRunning, its stop() only logs a warning, so this is harmless
        // during a stop the owner started.
        parent.stop();
    }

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
