/*
 * Replays a click that MainActivity deferred. If a pending view is set, it activates the activity,
 * passes the view to onClick, then clears it so the click runs only once.
 */
package com.fenteria.mystyle.ui;

class PendingClickTask implements Runnable {
    final MainActivity activity;

    PendingClickTask(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        if (activity.pendingClickView != null) {
            activity.setActive(true);
            activity.onClick(activity.pendingClickView);
            activity.pendingClickView = null;
        }
    }
}
