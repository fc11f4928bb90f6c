/*
 * Receives the outcome of an OAuth verification started by ThirdPartyLogin.authorize. For WeChat
 * it reads the access token and open id from the bundle and then, depending on bindOnly, either
 * looks up a registered account or schedules a platform binding. For any other media it asks
 * ThirdPartyLogin to fetch platform info, and that listener makes the same choice.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

class AuthListener
  implements UMAuthListener
{
  AuthListener(ThirdPartyLogin outer, Context context, boolean bindOnly)
  {
    this.outer = outer;
    this.context = context;
    this.bindOnly = bindOnly;
  }
  final ThirdPartyLogin outer;
  final Context context;
  final boolean bindOnly;

  /**
   * Cancel, error and start are ignored, so a failed or abandoned authorization ends here without
   * any effect.
   */
  public void onCancel(SHARE_MEDIA media)
  {
  }

  public void onComplete(Bundle bundle, SHARE_MEDIA media)
  {
    String accessToken;
    String openId;
    if (media != SHARE_MEDIA.WEIXIN) {
      this.outer.fetchPlatformInfo(this.context, media);
    } else {
      accessToken = bundle.getString("access_token");
      openId = bundle.getString("openid");
      // An absent or empty open id ends the flow silently; the WeChat path always uses type code
      // 6.
      if ((openId != null) && (openId.length() != 0))
        if (!this.bindOnly)
          this.outer.findRegistered(accessToken, openId, 6);
        else
          this.outer.scheduleAddPlatform(openId, 6);
    }
  }

  public void onError(SocializeException e, SHARE_MEDIA media)
  {
  }

  public void onStart(SHARE_MEDIA media)
  {
  }
}
