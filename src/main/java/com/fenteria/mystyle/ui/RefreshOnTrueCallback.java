package com.fenteria.mystyle.ui;

import com.obtazo.library.callback.DataCallback;

/**
 * Result of the notice fetch: true means new notices were stored, so the banner is shown again.
 */
class RefreshOnTrueCallback implements DataCallback<Boolean> {
    final MainActivity activity;

    RefreshOnTrueCallback(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onUpdate(final Boolean refreshed) {
        onSuccess(refreshed);
    }

    @Override
    public void onSuccess(final Boolean refreshed) {
        if (refreshed != null && refreshed && !activity.isFinishing()) {
            activity.showNotice();
        }
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }
}
