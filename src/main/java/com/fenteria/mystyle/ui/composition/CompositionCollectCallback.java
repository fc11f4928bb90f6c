/*
 * When the collect request reports true, flips the activity's collectedStatus between "1" and "0",
 * refreshes the follow state views and shows a toast; false and the other callbacks change
 * nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.widget.Toast;

import com.obtazo.library.callback.DataCallback;

class CompositionCollectCallback implements DataCallback<Boolean> {
    private final CompositionActivity activity;

    CompositionCollectCallback(CompositionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean v) {}

    @Override
    public void onComplete() {}

    @Override
    public void onUpdate(Boolean v) {
        if (v) {
            // collectedStatus must be non-null here, because equals is called on it.
            activity.collectedStatus = activity.collectedStatus.equals("1") ? "0" : "1";
            activity.refreshFollowState();
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void notifyError(String msg, int type) {}

}
