/*
 * Stores the user info returned by the registered-account lookup started in
 * ThirdPartyLogin.findRegistered. Only onUpdate saves it, a null result is ignored, and onSuccess
 * goes to an empty hook.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

class UserInfoCallback
  implements DataCallback<UserInfo>
{
  UserInfoCallback(ThirdPartyLogin owner)
  {
    this.owner = owner;
  }
  final ThirdPartyLogin owner;

  public void onSuccess(UserInfo userInfo)
  {
    onUserInfo(userInfo);
  }

  public void onUserInfo(UserInfo userInfo)
  {
  }

  public void onComplete()
  {
  }

  public void onUpdate(UserInfo userInfo)
  {
    saveUserInfo(userInfo);
  }

  public void notifyError(String message, int code)
  {
  }

  public void saveUserInfo(UserInfo userInfo)
  {
    if (userInfo != null)
      AppConfig.setUserInfo(userInfo);
  }
}
