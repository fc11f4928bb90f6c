package com.obtazo.library.abs;

import android.app.Activity;

import java.io.Serializable;

/**
 * Runs dispatchCompleteToListeners on the UI thread if the Activity is still alive.
 */
class DeliverFinish<T extends Serializable> implements Runnable {
        final DataLoader<T> owner;

        /* package */ DeliverFinish(DataLoader<T> owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            Activity activity = (Activity) owner.getContext();
            if (activity != null && !activity.isFinishing()) {
                owner.dispatchCompleteToListeners();
            }
        }
    }
