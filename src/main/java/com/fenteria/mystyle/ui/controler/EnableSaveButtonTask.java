package com.fenteria.mystyle.ui.controler;

class EnableSaveButtonTask implements Runnable {
    final MixRecordController controller;

    EnableSaveButtonTask(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
         controller.recordTab.setEnabled(true);
    }
}
