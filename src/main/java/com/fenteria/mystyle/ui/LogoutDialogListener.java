/*
 * Confirm handler for the logout dialog. On the positive button it clears the in-memory user, logs
 * out and closes the stored user record, stops the chat service and keeps only the main screen on
 * the activity stack. Other buttons do nothing.
 */
package com.fenteria.mystyle.ui;

import android.content.DialogInterface;

import com.fenteria.mystyle.ActivityStackManager;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.store.UserInfoDao;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final SystemSettingActivity activity;

    LogoutDialogListener(final SystemSettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppConfig.setUserInfo(null);
            UserInfoDao userInfoDao = new UserInfoDao();
            userInfoDao.logout();
            userInfoDao.close();
            MApplication.getInstance().stopChatService();
            ActivityStackManager.getManager().keepOnlyMain();
        }
    }
}
