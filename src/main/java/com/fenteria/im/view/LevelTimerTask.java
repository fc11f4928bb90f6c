/*
 * Timer task that posts the owner's level updater to the input view, so the update runs on the UI
 * thread.
 */
package com.fenteria.im.view;

import java.util.TimerTask;

class LevelTimerTask extends TimerTask {

    final VoiceRecordCallback owner;

    LevelTimerTask(final VoiceRecordCallback voiceRecord) {
        owner = voiceRecord;
    }


    @Override
    public void run() {
        owner.view.post(owner.levelTask);
    }

}
