/*
 * Receives the profile fetched for a non-WeChat platform and feeds it into the same flow that
 * AuthListener uses for WeChat. Sina, QZone, Renren and Douban each supply uid and access token
 * with type code 2, 3, 4 or 5, and the owner's bindOnly then chooses account lookup or binding.
 */
package com.fenteria.mystyle.ui.commodity;

import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

class PlatformInfoListener
  implements UMDataListener
{
  PlatformInfoListener(ThirdPartyLogin outer, SHARE_MEDIA media)
  {
    this.outer = outer;
    this.media = media;
  }
  final ThirdPartyLogin outer;
  final SHARE_MEDIA media;

  public void onStart()
  {
  }

  public void onComplete(int status, Map<String, Object> info)
  {
    if ((status == 200) && (info != null))
    {
      // Any other media leaves uid and token empty and type 0. findRegistered then logs and stops,
      // but the binding path still runs with an empty id.
      String uid = "";
      String accessToken = "";
      int type = 0;
      if (this.media == SHARE_MEDIA.QZONE)
      {
        uid = info.get("uid").toString();
        accessToken = info.get("access_token").toString();
        type = 3;
      }
      else if (this.media == SHARE_MEDIA.SINA)
      {
        uid = info.get("uid").toString();
        accessToken = info.get("access_token").toString();
        type = 2;
      }
      else if (this.media == SHARE_MEDIA.RENREN)
      {
        uid = info.get("uid").toString();
        accessToken = info.get("access_token").toString();
        type = 4;
      }
      else if (this.media == SHARE_MEDIA.DOUBAN)
      {
        uid = info.get("uid").toString();
        accessToken = info.get("access_token").toString();
        type = 5;
      }
      // bindOnly is read from the owner at completion time, so a later authorize call decides the
      // path.
      if (!this.outer.bindOnly)
        this.outer.findRegistered(accessToken, uid, type);
      else
        this.outer.scheduleAddPlatform(uid, type);
    }
    else {
      // A status other than 200, or null info, is only logged.
      Log.d("TestData", "发生错误：" + status);
    }
  }
}
