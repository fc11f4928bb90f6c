/*
 * Builds a non-primary platform-binding request for the logged-in user and starts it, with the
 * result going to the owning login's bind callback. ThirdPartyLogin posts it to the UI thread, and
 * run does nothing when no user info is stored.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.AddPlatformTask;

class AddPlatformRunnable
  implements Runnable
{
  AddPlatformRunnable(ThirdPartyLogin outer, String appId, int useType)
  {
    this.outer = outer;
    this.appId = appId;
    this.useType = useType;
  }
  final ThirdPartyLogin outer;
  final String appId;
  final int useType;

  public void run()
  {
    if (AppConfig.getUserInfo() != null)
    {
      AddPlatformTask.AddPlatformRequest request = new AddPlatformTask.AddPlatformRequest();
      request.appid = this.appId;
      request.playerId = AppConfig.getUserInfo().uid;
      request.isPrimary = "0";
      // The use type is sent as its decimal string, e.g. 6 becomes "6".
      request.useType = ("" + this.useType);

      new AddPlatformTask(this.outer.activity, request, this.outer.bindResultCallback).start();
    }
  }
}
