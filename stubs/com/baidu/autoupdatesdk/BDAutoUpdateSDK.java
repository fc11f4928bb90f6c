// Stand-in for the Baidu auto-update SDK (BDAutoUpdateSDK): every check answers "no update"
// (both infos null) on the main thread; there is never anything to download or install.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    /** The SDK's own update dialog: with no update there is nothing to show. */
    public static void uiUpdateAction(Context context, CPCheckUpdateCallback callback) {
        cpUpdateCheck(context, callback);
    }

    /** Only offered an update; with none, it fails at once. */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        if (callback != null) {
            callback.onFail(new IllegalStateException("no update"), "no update");
        }
    }

    public static void cpUpdateInstall(Context context, String installPath) {
    }
}
