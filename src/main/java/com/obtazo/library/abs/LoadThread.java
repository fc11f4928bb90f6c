/*
 * Runs one load off the main thread: it sets up the task, may serve the cache, checks the network,
 * asks the UI for the progress dialog, then waits on the task in a pool. noCache, set for a forced
 * load, skips the cache and the dialog and is stored on the task so the reply is not cached.
 * silent becomes the task's stopped flag, which also keeps the dialog off.
 */
package com.obtazo.library.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.ThreadPools;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ToastUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

class LoadThread extends Thread {

    final DataLoader owner;
    private final boolean noCache;
    private final boolean silent;

    LoadThread(DataLoader dataLoader, boolean noCache, boolean silent) {
        this.owner = dataLoader;
        this.noCache = noCache;
        this.silent = silent;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final Context context = owner.getContext();
        if (context != null) {
            boolean hasCache = false;
            // Only a loader's first load reads the cache; a cached reply goes out as onUpdate with
            // loading kept on, and cacheOnly ends the load there.
            if (owner.task == null) {
                owner.task = new LoadTask<>(owner);
                owner.task.stopped = silent;
                if (owner.cacheEnabled && !noCache) {
                    Serializable cache = owner.readCache();
                    if (cache != null) {
                        owner.handleSuccess(cache, noCache, true);
                        hasCache = true;
                        if (owner.cacheOnly) {
                            owner.loading = false;
                            return;
                        }
                    }
                }
            } else {
                // A later load cancels the previous task before replacing it, and reads no cache.
                owner.task.cancel();
                owner.task = new LoadTask<>(owner);
                owner.task.stopped = silent;
            }
            // Without a network, the error goes out unless a cached reply has already been
            // delivered.
            if (!HttpClientUtil.isNetworkAvailable()) {
                if (!hasCache) {
                    String msg = "网络异常，请确认是否联网";
                    if (owner.showProgress && owner.showErrors) {
                        ToastUtils.show2(msg);
                    }
                    owner.handleError(msg, 0);
                }
            } else {
                owner.task.cacheResult = noCache;
                if (owner.showProgress && !owner.task.stopped && !noCache) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            ((Activity) context).runOnUiThread(new ShowDialogOnUi(this));
                        }
                    } else { // the context is not an activity
                        TaskRunner.runOnMainThread(new ShowDialogAsync(this));
                    }
                }
                LoadTask running = owner.task;
                try {
                    // Blocks this thread for up to 60 seconds. A timeout, failure or interruption
                    // lands in the catch, where the exception text, possibly null, becomes the
                    // error message that handleError may replace.
                    ThreadPools.submit(owner.task).get(60, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (owner.useHelper && owner.helper != null) {
                        owner.helper.cleanupFiles();
                    }
                    owner.retryOrError(e.getMessage(), 0);
                    // The error is out, so the timed-out task's late result is dropped. A retry
                    // waits for that task, so it keeps its result.
                    if (!owner.retryEnabled) {
                        running.finished = true;
                    }
                }
            }
        }
    }

}
