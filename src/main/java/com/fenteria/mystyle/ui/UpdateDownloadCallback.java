/*
 * Download listener for an SDK update. It shows a toast when the download starts; once the
 * download completes, it shows another toast and installs the package from the given path, unless
 * UpdateCheckCallback's activity is finishing. Failures, progress and stop are ignored.
 */
package com.fenteria.mystyle.ui;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.obtazo.library.util.ToastUtils;

class UpdateDownloadCallback implements CPUpdateDownloadCallback {
    final UpdateCheckCallback checkCallback;

    UpdateDownloadCallback(final UpdateCheckCallback callback) {
        super();
        checkCallback = callback;
    }

    @Override
    public void onDownloadComplete(final String installPath) {
        if (!checkCallback.activity.isFinishing()) {
            ToastUtils.showLong("开始安装新版本");
            BDAutoUpdateSDK.cpUpdateInstall(checkCallback.activity, installPath);
        }
    }

    @Override
    public void onFail(final Throwable error, final String message) {
    }

    @Override
    public void onPercent(final int percent, final long current, final long total) {
    }

    @Override
    public void onStart() {
        ToastUtils.showLong("开始下载新版本");
    }

    @Override
    public void onStop() {
    }
}
