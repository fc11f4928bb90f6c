/*
 * Posted to the main thread by handleSuccess when a result arrives on another thread. If the
 * Activity still exists and is not finishing, the listeners get the result and loading clears
 * unless keepLoading is set; otherwise nothing changes, including loading.
 */
package com.obtazo.library.abs;

import android.app.Activity;

import java.io.Serializable;

class DeliverResult<T extends Serializable> implements Runnable {
    final DataLoader<T> owner;
    private final T result;
    private final boolean asSuccess;
    private final boolean keepLoading;

    /* package */ DeliverResult(DataLoader<T> owner, T result, boolean asSuccess, boolean keepLoading) {
        this.owner = owner;
        this.result = result;
        this.asSuccess = asSuccess;
        this.keepLoading = keepLoading;
    }

    @Override
    public void run() {
        Activity activity = (Activity) owner.getContext();
        if (activity != null && !activity.isFinishing()) {
            owner.notifyListeners(result, asSuccess);
            if (!keepLoading) {
                owner.loading = false;
            }
        }
    }
}
