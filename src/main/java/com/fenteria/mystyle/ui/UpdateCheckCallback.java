/*
 * Handles the update-check result from the auto-update SDK. It does nothing for a finishing
 * activity, and toasts that there is no update when both results are null. Downloadable update
 * info starts a download through UpdateDownloadCallback; otherwise an already downloaded package
 * is installed from its path.
 */
package com.fenteria.mystyle.ui;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.obtazo.library.util.ToastUtils;

class UpdateCheckCallback implements CPCheckUpdateCallback {
    final Activity activity;

    UpdateCheckCallback(final Activity settingActivity) {
        super();
        activity = settingActivity;
    }

    @Override
    public void onCheckUpdateCallback(final AppUpdateInfo appUpdateInfo, final AppUpdateInfoForInstall appUpdateInfoForInstall) {
        if (activity.isFinishing() || activity.isFinishing()) {
            return;
        }
        if (appUpdateInfo == null && appUpdateInfoForInstall == null) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        // Download info takes precedence: when both results are present, the install info is
        // ignored.
        if (appUpdateInfo != null) {
            BDAutoUpdateSDK.cpUpdateDownload(activity, appUpdateInfo, new UpdateDownloadCallback(this));
            return;
        }
        if (!activity.isFinishing()) {
            ToastUtils.showLong("开始安装新版本");
            BDAutoUpdateSDK.cpUpdateInstall(activity, appUpdateInfoForInstall.getInstallPath());
        }
    }
}
