/*
 * Waits for the OAuth deletion requested by ThirdPartyLogin.unbindPlatform and, on status 200,
 * updates the account view label on the UI thread.
 */
package com.fenteria.mystyle.ui.commodity;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

class DeleteOauthListener
  implements SocializeClientListener
{
  DeleteOauthListener(ThirdPartyLogin owner)
  {
    this.owner = owner;
  }
  final ThirdPartyLogin owner;

  public void onStart()
  {
  }

  public void onComplete(int status, SocializeEntity entity)
  {
    // Any other status leaves the label untouched.
    if (status == 200)
      this.owner.activity.runOnUiThread(new UnboundStatusRunnable(this));
  }
}
