package com.fenteria.mystyle.ui.controler;

class EnableViewTask implements Runnable {
    final AudioMixerController controller;

    EnableViewTask(AudioMixerController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
    	controller.recordToggle.setEnabled(true);
    }
}
