/*
 * Reacts to a create-status reply according to the owner's pendingType. Type 1 relabels the shared
 * last-clicked account view; any other type with a non-null status unbinds that platform through
 * ThirdPartyLogin.unbindPlatform. Only onUpdate acts.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.ui.user.AccountManagementActivity;
import com.obtazo.library.callback.DataCallback;

class CreateStatusCallback
  implements DataCallback<String>
{
  CreateStatusCallback(ThirdPartyLogin owner)
  {
    this.owner = owner;
  }
  final ThirdPartyLogin owner;

  public void onSuccess(String status)
  {
    onCreateStatus(status);
  }

  public void onCreateStatus(String status) {
  }

  public void onComplete()
  {
  }

  public void onUpdate(String status)
  {
    showCreateStatus(status);
  }

  public void notifyError(String message, int code)
  {
  }

  public void showCreateStatus(String status)
  {
    // pendingType must already be set on the owner when this callback fires; nothing in
    // ThirdPartyLogin assigns it.
    if (this.owner.pendingType == 1)
      AccountManagementActivity.lastClickedView.setText("未创建");
    else if (status != null) {
      this.owner.unbindPlatform(this.owner.pendingType);
    }
  }
}
