/*
 * Receives the focus broadcast that FollowListFragment registers it for, and holds a reference to
 * that fragment.
 */
package com.fenteria.im.chatlist;

import android.content.Context;
import android.content.Intent;

import com.fenteria.im.base.ErrorReceiver;

final class FollowReceiver extends ErrorReceiver {

  final FollowListFragment fragment;

  FollowReceiver(FollowListFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    if (intent.getAction() == "action_new_focus") {
    }
  }

}
