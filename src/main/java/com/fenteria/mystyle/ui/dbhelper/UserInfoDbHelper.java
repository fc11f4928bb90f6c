/*
 * Keeps the stored user record in the table named by getTabName in step with the in-memory session
 * held by AppConfig.sessionValid and Constants. saveNativeUser marks the session valid, sets the
 * current user, writes the record and then requests that user's kiss count. logout clears the
 * session flag and user, empties the table and removes third-party share authorizations. searchOne
 * and saveSessionKey read and update the same table.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.config.AppConfig;
import android.util.Log;

import com.fenteria.mystyle.ActivityMgr;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public final class UserInfoDbHelper extends FenteriaDbHelper<UserInfo> {

    @Override
    protected String getTabName() {
        return "table_userinfo";
    }

    /**
     * Sets the session flag and in-memory user before writing, so the user is current even when
     * saveOrUpdate returns false; a helper is created and closed on each call.
     */
    public static void saveNativeUser(UserInfo user) {
        AppConfig.sessionValid = true;
        Constants.setUser(user);
        UserInfoDbHelper dbHelper = new UserInfoDbHelper();
        boolean result = dbHelper.saveOrUpdate(user, true);
        dbHelper.close();

        if (result) {
            Log.i("SaveNativeUser", "success");
        }
        // 保存后请求当前用户的 kiss 数
        if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty()) {
            GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
            request.playerId = Constants.getUser().uid;
            new GetKissCountTask(MApplication.getInstance(), request, null).start();
        }
    }

    public void logout() {
        AppConfig.sessionValid = false;
        Constants.setUser(null);
        deleteAll();
        // Each deleteOauth uses whichever activity ActivityMgr reports as current; any exception
        // from these calls is caught and ignored, so the log line below still runs.
        try {
            UMShareAPI mShareAPI = UMShareAPI.get(MApplication.getInstance());
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.SINA, null);
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.QZONE, null);
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.QQ, null);
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.RENREN, null);
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.DOUBAN, null);
            mShareAPI.deleteOauth(ActivityMgr.getInstance().getCurrentActivity(), SHARE_MEDIA.TENCENT, null);
        } catch (Exception e) {
        }
        Log.i("LoginOut", "success");
    }

    /**
     * Returns the first row of the query, or null when the query gives null or an empty list.
     */
    public UserInfo searchOne() {
        List<UserInfo> list_native = query();
        return list_native == null || list_native.size() == 0 ? null : list_native.get(0);
    }

    /**
     * Writes only the sessionkey column through update; the in-memory user held by Constants is
     * left as it is.
     */
    public static void saveSessionKey(String sessionKey) {
        UserInfoDbHelper dbHelper = new UserInfoDbHelper();
        dbHelper.update("sessionkey", sessionKey);
        dbHelper.close();
    }
}
