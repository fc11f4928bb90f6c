package com.fenteria.mystyle.ui.controler;

class EnableRecordTabTask implements Runnable {
    final MixRecordController controller;

    EnableRecordTabTask(MixRecordController mixrecordcontroller) {
        controller = mixrecordcontroller;
    }

    @Override
    public void run() {
         controller.recordTab.setEnabled(true);
    }
}
