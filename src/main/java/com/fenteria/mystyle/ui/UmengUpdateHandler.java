/*
 * Receives the answer of a Umeng update check and only acts when the response itself reports an
 * update.
 */
package com.fenteria.mystyle.ui;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Answer of the prompted Umeng update check: an update shows Umeng's update dialog.
 */
class UmengUpdateHandler implements UmengUpdateListener {
    final MainActivity activity;

    UmengUpdateHandler(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
        // The status code is not read; a null response or a finishing activity gets no dialog.
        if (updateInfo != null && updateInfo.hasUpdate && !activity.isFinishing()) {
            UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
        }
    }
}
