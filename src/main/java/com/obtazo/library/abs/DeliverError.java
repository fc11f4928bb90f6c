/*
 * Posted to the main thread by handleError when it runs on another thread. It passes the message
 * and code to notifyError only if the Activity still exists and is not finishing, since the
 * Activity can end while this waits in the queue.
 */
package com.obtazo.library.abs;

import android.app.Activity;

import java.io.Serializable;

class DeliverError<T extends Serializable> implements Runnable {

        final DataLoader<T> owner;
        private final String message;
        private final int code;

        /* package */ DeliverError(DataLoader<T> owner, String message, int code) {
            this.owner = owner;
            this.message = message;
            this.code = code;
        }

        @Override
        public void run() {
            Activity activity = (Activity) owner.getContext();
            if (activity != null && !activity.isFinishing()) {
                owner.notifyError(message, code);
            }
        }
    }
