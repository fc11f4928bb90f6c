/*
 * Runs the forced logout that MainBroadcastReceiver schedules: it logs out the stored user, trims
 * the activity stack around the main activity and brings that activity to the front if needed.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;

import com.fenteria.mystyle.ActivityStackManager;
import com.fenteria.mystyle.MApplication;

class LogoutTask implements Runnable {
    final MainBroadcastReceiver receiver;

    LogoutTask(final MainBroadcastReceiver broadcastReceiver) {
        super();
        receiver = broadcastReceiver;
    }

    @Override
    public void run() {
        receiver.activity.logoutStoredUser();
        final boolean isCurrent =
                ActivityStackManager.getManager().getCurrentActivity() == receiver.activity;
        if (isCurrent) {
            ActivityStackManager.getManager().finishOthers();
        } else {
            ActivityStackManager.getManager().keepOnlyMain();
        }
        receiver.activity.setActive(true);
        // When another screen was on top and the main activity is marked resumed, it is started
        // again so it comes to the front.
        if (!isCurrent && receiver.activity.resumed) {
            receiver.activity.startActivity(new Intent(MApplication.getInstance(),
                    MainActivity.class));
        }
    }
}
