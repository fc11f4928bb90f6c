/*
 * Timer task that posts the owner's progress updater to the input view; it is scheduled once per
 * second.
 */
package com.fenteria.im.view;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {


    final VoiceRecordCallback owner;
    ProgressTimerTask (final VoiceRecordCallback listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.view.post(owner.progressTask);
    }

}
