/*
 * Relabels the shared last-clicked account view after an OAuth deletion, and skips when no view
 * has been recorded; DeleteOauthListener runs it on the UI thread.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.ui.user.AccountManagementActivity;

class UnboundStatusRunnable
  implements Runnable
{
  UnboundStatusRunnable(DeleteOauthListener owner)
  {
    this.owner = owner;
  }
  final DeleteOauthListener owner;

  public void run()
  {
    if (AccountManagementActivity.lastClickedView != null)
      AccountManagementActivity.lastClickedView.setText("未绑定");
  }
}
