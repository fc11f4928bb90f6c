/*
 * Applies the controller's pitchOffset to its recorder's music pitch, skipped once the activity is
 * null or finishing.
 */
package com.fenteria.mystyle.ui.controler;

class MusicPitchTask implements Runnable {
    final MixRecordController controller;

    MusicPitchTask(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if(controller.activity != null && !controller.activity.isFinishing()){
            controller.recorder.setMusicPitchLevel(controller.pitchOffset);
        }
    }
}
