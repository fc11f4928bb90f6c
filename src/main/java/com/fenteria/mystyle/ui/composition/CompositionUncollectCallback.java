/*
 * When the uncollect request reports true, flips collectedStatus between "1" and "0", refreshes
 * the follow views and shows a toast saying the collection was cancelled; false and the other
 * callbacks do nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.widget.Toast;

import com.obtazo.library.callback.DataCallback;

class CompositionUncollectCallback implements DataCallback<Boolean> {
    private final CompositionActivity activity;

    CompositionUncollectCallback(CompositionActivity activity) {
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
            activity.collectedStatus = activity.collectedStatus.equals("1") ? "0" : "1";
            activity.refreshFollowState();
            Toast.makeText(activity, "成功取消收藏", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void notifyError(String msg, int type) {}

}
