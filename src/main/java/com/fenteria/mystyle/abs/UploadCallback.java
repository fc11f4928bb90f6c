/*
 * Listener for one upload started by UploadRunnable. It forwards progress to the request's
 * listener, and on completion or failure appends a status to the request's statuses and wakes the
 * thread waiting in uploadFileAndWait.
 */
package com.fenteria.mystyle.abs;

import android.util.Log;

import com.fileupload.sdk.core.callback.UploadListener;
import com.fileupload.sdk.core.model.UploadError;

import org.json.JSONObject;

class UploadCallback extends UploadListener {
    final UploadRunnable parent;

    UploadCallback(UploadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onProgress(int current, int total) {
        if (parent.request.listener != null) {
            // The percent is current over total times 100, so 30 of 120 gives 25 and a total of 0
            // gives 0; the listener gets total, current and percent in that order.
            Log.i("tyler", (total > 0 ? (float) current / total * 100 : 0) + "");
            parent.request.listener.onProgress(total, current,
                    (int) (total > 0 ? (float) current / total * 100 : 0));
        }
    }

    @Override
    public void onComplete(int code, JSONObject response) {
        if (parent.request.statuses == null) {
            parent.request.statuses = "" + code;
        } else {
            parent.request.statuses += "#" + code;
        }
        // Notifies on the same monitor that uploadFileAndWait waits on, after the status is
        // recorded.
        synchronized (parent.request) {
            parent.request.notifyAll();
        }
    }

    @Override
    public void onFailure(UploadError error) {
        // Failures are recorded as 500, whatever the error.
        if (parent.request.statuses == null) {
            parent.request.statuses = "500";
        } else {
            parent.request.statuses += "#500";
        }
        synchronized (parent.request) {
            parent.request.notifyAll();
        }
    }
}
