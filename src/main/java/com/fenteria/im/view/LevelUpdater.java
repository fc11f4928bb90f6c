/*
 * Sets the volume indicator to the recorder amplitude times 10000, truncated to an int.
 */
package com.fenteria.im.view;

class LevelUpdater implements Runnable {


    final VoiceRecordCallback owner;

    LevelUpdater (final VoiceRecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.volumeLevel.setLevel((int) (owner.view.recorder.getAmplitude() * 10000.0f));
    }

}
