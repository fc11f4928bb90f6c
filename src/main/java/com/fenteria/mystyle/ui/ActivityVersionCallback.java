/*
 * Version callback for MainActivity. The update path compares the reported version with the one
 * saved under "activity_version"; when they differ, it reveals the bottom bar and tags it with the
 * new version. The success path and errors do nothing.
 */
package com.fenteria.mystyle.ui;

import android.view.View;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

class ActivityVersionCallback implements DataCallback {
    final MainActivity activity;

    ActivityVersionCallback(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onSuccess(final Object result) {
        this.onVersionEmpty((String) result);
    }

    @Override
    public void onUpdate(final Object result) {
        this.onVersion((String) result);
    }

    public void onVersion(final String version) {
        if (!PreferenceUtils.getString("activity_version").equals(version) && activity.bottomBar != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            // The tag keeps the unseen version on the bar itself. Nothing here writes the
            // preference, so each differing update shows the bar again until the stored value
            // matches.
            activity.bottomBar.setTag(version);
        }
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }

    public void onVersionEmpty(final String version) {
    }
}
