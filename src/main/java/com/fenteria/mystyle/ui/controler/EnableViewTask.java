/*
 * Runnable that enables the controller's record toggle again when it runs.
 */
package com.fenteria.mystyle.ui.controler;

class EnableViewTask implements Runnable {
    final AudioMixerController controller;

    EnableViewTask(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
    	controller.recordToggle.setEnabled(true);
    }
}
