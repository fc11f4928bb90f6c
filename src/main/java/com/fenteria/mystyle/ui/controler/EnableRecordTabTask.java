/*
 * Turns MixRecordController's recordTab back on when run, on whatever thread runs it.
 */
package com.fenteria.mystyle.ui.controler;

class EnableRecordTabTask implements Runnable {
    final MixRecordController controller;

    EnableRecordTabTask(MixRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
         controller.recordTab.setEnabled(true);
    }
}
