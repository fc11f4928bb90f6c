/*
 * Sends the controller's pitchOffset to its recorder as the music pitch level, unless the activity
 * is null or already finishing.
 */
package com.fenteria.mystyle.ui.controler;

class PitchUpdateTask implements Runnable {
    final AudioMixerController controller;

    PitchUpdateTask(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if(controller.activity != null && !controller.activity.isFinishing()){
            controller.recorder.setMusicPitchLevel(controller.pitchOffset);
        }
    }
}
