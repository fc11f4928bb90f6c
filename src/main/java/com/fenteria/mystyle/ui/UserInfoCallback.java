/*
 * Processes the user-info response for MainActivity on the update path. A status of "1" saves the
 * user from "playerMessages", starts the chat service and reports location. Any other status logs
 * the stored user out, clears the in-memory user and stops chat.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.commodity.LocationUploader;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements DataCallback {
    final MainActivity activity;

    UserInfoCallback(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onSuccess(final Object result) {
        this.onUserInfoEmpty((String) result);
    }

    public void onUserInfo(final String response) {
        // Null responses, or ones of four characters or fewer, are ignored and leave the login
        // state unchanged.
        if (response != null && response.length() > 4) {
            try {
                JSONObject object = new JSONObject(response);
                // optString gives "" for a missing status, so a response without one is treated as
                // a logout.
                if (!object.optString("status").equals("1")) {
                    UserInfoDao userInfoDao = new UserInfoDao();
                    userInfoDao.logout();
                    userInfoDao.close();
                    AppConfig.setUserInfo(null);
                    MApplication.getInstance().stopChatService();
                } else {
                    UserInfoDao.saveLoginUser(new UserInfo(object.optJSONObject("playerMessages")));
                    MApplication.getInstance().startChatService();
                    LocationUploader.reportLocation();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    public void onUserInfoEmpty(final String response) {
    }

    @Override
    public void onUpdate(final Object result) {
        this.onUserInfo((String) result);
    }

    @Override
    public void onComplete() {
    }
}
