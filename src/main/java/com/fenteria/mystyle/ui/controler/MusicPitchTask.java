package com.fenteria.mystyle.ui.controler;

class MusicPitchTask implements Runnable {
    final MixRecordController controller;

    MusicPitchTask(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
        if(controller.activity != null && !controller.activity.isFinishing()){
            controller.recorder.setMusicPitchLevel(controller.pitchOffset);
        }
    }
}
