/*
 * Runnable that sets the controller's progress to a fixed time when it runs.
 */
package com.fenteria.mystyle.ui.controler;

class SeekToTimeTask implements Runnable {
    
    final long time;
    final AudioMixerController controller;
    
    SeekToTimeTask(AudioMixerController controller, long time) {
        this.controller = controller;
        this.time = time;
    }

    @Override
    public void run() {
         controller.updateProgress(time);
    }
}
