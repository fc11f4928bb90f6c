/*
 * Handles the server's reply to a group message that starts or ends a live session.
 * onLiveCheckResult treats a status of "0" as success and saves the message only then. It also
 * sets the list item's status, shows a toast when another live session blocks the request, and
 * broadcasts the result. The broadcast bundle names the start or end type and the live uid.
 * notifyError saves the message as failed and broadcasts failure with the type alone.
 */
package com.fenteria.im.chat;

import android.os.Bundle;
import android.util.Log;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.mystyle.model.BoundaryType;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class LiveCheckCallback implements DataCallback {
    final ChatManager owner;
    final GroupChatMessage message;
    final String sessionId;
    final ChatMessageEntityItem item;
    /**
     * Start or end marker whose value is sent under the startOrEnd key of every broadcast bundle.
     */
    final BoundaryType liveType;

    LiveCheckCallback(ChatManager chatManager, GroupChatMessage message, String sessionId, ChatMessageEntityItem item, BoundaryType boundaryType) {
        owner = chatManager;
        this.message = message;
        this.sessionId = sessionId;
        this.item = item;
        liveType = boundaryType;
    }

    @Override
    public void notifyError(String error, int errorCode) {
        Log.i("xmpp", error);
        if (owner.chatApi != null) {
            // Failure is stored here, whereas a rejected check in onLiveCheckResult stores
            // nothing.
            owner.chatApi.saveOutgoingGroupMessage(message, this.sessionId, false);
        }

        item.setMessageStatus(MESSAGE_STATUS.FAILED);
        Bundle bundle = new Bundle();
        bundle.putInt("startOrEnd", liveType.getValue());
        owner.broadcastSendResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED, bundle);

        // Codes of 100 and above are logged only, without a toast.
        if (errorCode < 100) {
            ToastUtils.show2(error);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(Object result) {
        onLiveCheckIgnored((GroupLiveCheck) result);
    }

    @Override
    public void onUpdate(Object result) {
        onLiveCheckResult((GroupLiveCheck) result);
    }


    public void onLiveCheckIgnored(GroupLiveCheck check) {

    }


    public void onLiveCheckResult(GroupLiveCheck check) {
        // Only the exact string 0 counts as success, so any other status, such as 1, is a failure.
        boolean success = check.getStatus().equals("0");
        if (owner.chatApi != null && success) {
            owner.chatApi.saveOutgoingGroupMessage(message, this.sessionId, success);
        }
        // 设置该条消息的状态
        item.setMessageStatus(success ? MESSAGE_STATUS.SUCCESS : MESSAGE_STATUS.FAILED);

        GroupLiveCheck.LiveMessage liveMessage = check.getLiveMessage();
        // Stays null when the reply carries no live message, so receivers get a null bundle with
        // no type or uid.
        Bundle bundle = null;
        if (liveMessage != null) {
            bundle = new Bundle();
            bundle.putInt("startOrEnd", liveType.getValue());
            bundle.putString("liveUid", liveMessage.getUid());
        }

        // A failed check with an online session explains the refusal. Live type 0 names the other
        // user who is live, live type 1 asks to close the KTV in-venue live first, and other types
        // show nothing.
        if (!success && liveMessage != null && liveMessage.getOnline() == 1) {
            // 进入直播状态
            if (liveMessage.getLiveType() == 0) {
                // 发的是开启直播间的消息
                ToastUtils.show2(liveMessage.getOtherName() + "正在直播");
            } else if (liveMessage.getLiveType() == 1) {
                // 场内直播状态
                ToastUtils.show2("请先关闭KTV场内直播，才能开启用户直播");
            }
        }
        // The broadcast goes out on both outcomes, after the item status is set.
        owner.broadcastSendResult(message, MESSAGE_DIRECTION.OUTGOING,
                success ? MESSAGE_STATUS.SUCCESS : MESSAGE_STATUS.FAILED, bundle);
    }
}
