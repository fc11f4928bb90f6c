/*
 * Relays every status event of the background-music player to the owning HyperVideoFilterRecorder.
 * Each callback logs the event under the owner's TAG and then calls the matching notify method on
 * parent, or playerFirstDataArrived for the first-data event. parent must be non-null before any
 * event arrives, and HyperVideoFilterRecorder passes itself as both constructor arguments.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * Player status change callback
 */
class FilterPlayerStatusHandler implements IFlyMediaCallback {
    final HyperVideoFilterRecorder recorder;
    HyperVideoFilterRecorder parent = null;

    public FilterPlayerStatusHandler(HyperVideoFilterRecorder recorder, HyperVideoFilterRecorder parent) {
        this.recorder = recorder;
        this.parent = parent;
    }

    @Override
    public void engineError(int err, String msg) {
        Log.e(HyperVideoFilterRecorder.TAG, "Audio player engine error: " + err);
        parent.notifyError(err, msg);
    }

    @Override
    public void engineStart() {
        Log.i(HyperVideoFilterRecorder.TAG, "Audio player started!");
        parent.notifyStart();
    }

    @Override
    public void engineStop() {
        Log.i(HyperVideoFilterRecorder.TAG, "Audio player stopped!");
        parent.notifyStop();
    }

    @Override
    public void enginePause() {
        Log.i(HyperVideoFilterRecorder.TAG, "Audio player paused!");
        parent.notifyPause();
    }

    @Override
    public void engineFirstDataArrived() {
        Log.i(HyperVideoFilterRecorder.TAG, "Audio player data arrived!");
        // Sent to playerFirstDataArrived rather than a plain notify method, so the owner sets the
        // recorder's write flag before its listener hears of the first data.
        parent.playerFirstDataArrived();
    }

    @Override
    public void engineResume() {
        Log.i(HyperVideoFilterRecorder.TAG, "Audio player resumed!");
        parent.notifyResume();
    }
}
