/*
 * onUpdate and onSuccess take one path, while errors and completion are ignored, so a failed fetch
 * leaves AppConfig.latestVersionCode unchanged.
 */
package com.fenteria.mystyle.ui;

import android.content.pm.PackageManager;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

/**
 * Result of the system version fetch: keeps the server's version code and prompts for an update
 * when the installed one is older.
 */
class VersionCheckCallback implements DataCallback<Integer> {
    final MainActivity activity;

    VersionCheckCallback(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onUpdate(final Integer versionCode) {
        onSuccess(versionCode);
    }

    @Override
    public void onSuccess(final Integer versionCode) {
        if (versionCode == null) {
            return;
        }
        // Stored before the comparison, so it is kept even when no prompt follows, e.g. server 12
        // with installed 12 still records 12.
        AppConfig.latestVersionCode = versionCode;
        try {
            final int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // Example: installed 10 and server 12 prompts; installed 12 or 13 does not, nor does a
            // finishing activity.
            if (installed < versionCode && !activity.isFinishing()) {
                activity.promptAppUpdate();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version stays stored but no prompt is
            // shown.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }
}
