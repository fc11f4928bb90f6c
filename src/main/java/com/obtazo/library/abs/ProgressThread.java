/*
 * Fills the dialog bar while the dialog shows: every 100 ms, progress rises by 3 and the bar is
 * updated on the UI thread. It stops at 90 after 30 steps, about three seconds; success sets 100.
 */
package com.obtazo.library.abs;

import android.app.Activity;

class ProgressThread extends Thread {
    final DataLoader owner;

    /* package */ ProgressThread(DataLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.dialog.isShowing() && owner.progress < 90) {
            owner.progress += 3;
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Activity activity = (Activity) owner.getContext();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(owner);
            }
        }
    }
}
