/*
 * Takes a floating message out of the activity window's decor view; showFloatingMessage posts it
 * to run once the heart animation has played.
 */
package com.fenteria.mystyle.abs;

import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
    final AbsBaseActivity activity;
    final ViewGroup group;

    RemoveViewRunnable(AbsBaseActivity activity, ViewGroup group) {
        this.activity = activity;
        this.group = group;
    }

    public void run() {
        ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
        decorView.removeView(group);
    }
}
