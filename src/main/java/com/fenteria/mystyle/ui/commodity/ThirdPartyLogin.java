/*
 * Coordinates third-party login and binding through the Umeng social service. authorize starts
 * OAuth and records bindOnly. AuthListener and PlatformInfoListener then call either
 * findRegistered, which looks up an account and stores it through UserInfoCallback, or
 * scheduleAddPlatform, which binds the platform through AddPlatformRunnable and
 * BindResultCallback. unbindPlatform deletes stored OAuth data, and its listener relabels the
 * account view on success.
 */
package com.fenteria.mystyle.ui.commodity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.FindRegisteredTask;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public final class ThirdPartyLogin {
  Activity activity;

  private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.login");
  /**
   * Written by authorize and read by PlatformInfoListener; a later authorize call overwrites it
   * for any fetch still in progress.
   */
  boolean bindOnly = false;
  DataCallback<String> bindResultCallback = new BindResultCallback(this);
  DataCallback<UserInfo> userInfoCallback = new UserInfoCallback(this);
  DataCallback<String> createCallback = new CreateStatusCallback(this);
  /**
   * Platform code read by CreateStatusCallback; this class never assigns it, so it stays 0 unless
   * it is set elsewhere.
   */
  int pendingType;

  public ThirdPartyLogin(Activity activity) {
    this.activity = activity;
  }

  void scheduleAddPlatform(String appId, int useType) {
    // The binding task is started from the UI thread, whichever thread the auth callback arrived
    // on.
    activity.runOnUiThread(new AddPlatformRunnable(this, appId, useType));
  }

  void findRegistered(String access_token, String uid, int type) {
    // A missing token or uid only logs, and no request is sent.
    if ((access_token == null) || (access_token.length() == 0) || (uid == null) || (uid.length() == 0)) {
      Log.d("startTask", "access_token or uid is null");
    } else {
      FindRegisteredTask.FindRegisteredRequest request = new FindRegisteredTask.FindRegisteredRequest();
      request.access_token = access_token;
      request.uid = uid;
      request.type = type;

      request.logonDevice = DialogUtils.buildDeviceInfo(activity);
      new FindRegisteredTask(activity, request, userInfoCallback).start();
    }
  }

  public void unbindPlatform(int type) {
    SHARE_MEDIA share = null;

    // Codes map as in PlatformInfoListener; any other code, including 6, leaves share null.
    if (type == 2)
      share = SHARE_MEDIA.SINA;
    else if (type == 3)
      share = SHARE_MEDIA.QZONE;
    else if (type == 4)
      share = SHARE_MEDIA.RENREN;
    else if (type == 5) {
      share = SHARE_MEDIA.DOUBAN;
    }
    shareService.deleteOauth(activity, share, new DeleteOauthListener(this));
  }

  public void fetchPlatformInfo(Context context, SHARE_MEDIA media) {
    shareService.getPlatformInfo(context, media, new PlatformInfoListener(this, media));
  }

  public void authorize(Context context, SHARE_MEDIA media, boolean bindOnly) {
    // Recorded before verification starts so that the platform-info listener sees the same choice.
    this.bindOnly = bindOnly;
    shareService.doOauthVerify(context, media, new AuthListener(this, context, bindOnly));
  }
}
