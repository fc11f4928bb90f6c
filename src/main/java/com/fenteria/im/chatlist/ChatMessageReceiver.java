/*
 * Reacts to the chat broadcasts that ChatListFragment registers for. Message arrivals reschedule a
 * full reload one second later, cancelling any reload still pending, while a new-chat broadcast
 * inserts its conversation at the top of the adapter and schedules a redraw, unless a row with the
 * same participant is already there.
 */
package com.fenteria.im.chatlist;

import android.content.Context;
import android.content.Intent;

import com.fenteria.im.base.ErrorReceiver;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;

import java.util.ArrayList;

final class ChatMessageReceiver extends ErrorReceiver implements Runnable {

  final ChatListFragment fragment;

  ChatMessageReceiver(ChatListFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // When handleError returns true the broadcast goes no further.
    if (handleError(intent)) {
      return;
    }

    String action = intent.getAction();
    if (action.equals("action_new_p2p_message") || action.equals("action_new_userevent_message")
        || action.equals("action_new_group_message") || action.equals("action_new_system_message")) {
      // Removing then reposting debounces arrivals: five messages 200 ms apart give one load, 1 s
      // after the last, at 1800 ms.
      fragment.getRootView().removeCallbacks(fragment.loadRunnable);
      fragment.getRootView().postDelayed(fragment.loadRunnable, 1000L);
    } else if (action.equals("action_new_room_message")) {
      fragment.getRootView().removeCallbacks(fragment.loadRunnable);
      fragment.getRootView().postDelayed(fragment.loadRunnable, 1000L);
    } else if (action.equals("action_new_chat")) {
      // The "chat" extra has to be present, since its participant ID is read below.
      ChatMessageMessageListItem chatItem = (ChatMessageMessageListItem) intent
          .getSerializableExtra("chat");

      // 列表中已有同一会话对象时不再添加
      if (fragment.adapter.getItems() != null) {
        for (ChatMessageMessageListItem message : fragment.adapter.getItems()) {
          if (message.getParticipantId().equals(chatItem.getParticipantId())) {
            return;
          }
        }
      } else {
        // A null item list is replaced with an empty one so that getItems has a list for the
        // insert below.
        fragment.adapter.setItems(new ArrayList<ChatMessageMessageListItem>(), false);
      }

      // The item goes into the adapter's list without a notify; NotifyRunnable redraws 1 s later,
      // so several new chats share one refresh.
      fragment.adapter.getItems().add(0, chatItem);
      fragment.getRootView().removeCallbacks(fragment.notifyRunnable);
      fragment.getRootView().postDelayed(fragment.notifyRunnable, 1000L);
    }
  }

  @Override
  public void run() {
    if (fragment.adapter != null) {
      fragment.adapter.notifyDataSetChanged();
    }
  }

}
