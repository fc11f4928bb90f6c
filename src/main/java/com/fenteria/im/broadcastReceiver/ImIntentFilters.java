/*
 * Builds a new IntentFilter on each call, each matching a fixed set of action strings, which
 * fragments pass to registerReceiver so that one receiver hears several related broadcasts.
 * Several actions, such as the message arrival ones and the logout and group-quit actions, appear
 * in more than one filter, so a single broadcast can reach receivers registered with different
 * filters.
 */
package com.fenteria.im.broadcastReceiver;

import android.content.IntentFilter;

public final class ImIntentFilters {

  /**
   * Matches only the focus action; FollowListFragment registers its FollowReceiver with it.
   */
  public static IntentFilter focusFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_new_focus");
    return filter;
  }

  /**
   * Combines the new-chat action with the message arrival actions; ChatMessageReceiver tells them
   * apart by action to choose between a direct insert and a delayed reload.
   */
  public static IntentFilter chatFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_new_chat");
    f.addAction("action_new_p2p_message");
    f.addAction("action_new_userevent_message");
    f.addAction("action_new_group_message");
    f.addAction("action_new_system_message");
    f.addAction("action_new_room_message");
    return f;
  }

  /**
   * Covers both incoming message arrivals and the sending side (send and send result), plus logout
   * and group quit, so one receiver can follow message traffic in both directions.
   */
  public static IntentFilter messageFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_send_message_result");
    f.addAction("action_new_p2p_message");
    f.addAction("action_new_userevent_message");
    f.addAction("action_new_group_message");
    f.addAction("action_new_system_message");
    f.addAction("action_new_room_message");
    f.addAction("action_send_message");
    f.addAction("action_new_live_message");
    f.addAction("action_user_logout");
    f.addAction("action_new_ktv_box_message");
    f.addAction("action_group_quit");
    return f;
  }

  /**
   * Adds the logout, city reset and group rank actions to the message arrival actions.
   */
  public static IntentFilter userFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_user_logout");
    f.addAction("action_new_p2p_message");
    f.addAction("action_new_userevent_message");
    f.addAction("action_new_group_message");
    f.addAction("action_new_system_message");
    f.addAction("action_new_room_message");
    f.addAction("action_city_reset");
    f.addAction("action_group_rank_changed");
    return f;
  }

  public static IntentFilter groupQuitFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_group_quit");
    return f;
  }

  /**
   * 金币变化
   */
  public static IntentFilter goldFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_receive_gold");
    return f;
  }

  /**
   * 歌曲转发
   */
  public static IntentFilter shareFilter() {
    IntentFilter f = new IntentFilter();
    f.addAction("action_share_compostion_success");
    return f;
  }

}
