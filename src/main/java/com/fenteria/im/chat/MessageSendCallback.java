/*
 * Handles the result of sending one message stored by id in the owner's message storage. Failure
 * marks the stored record failed. Success replaces the record with a fresh one stamped with the
 * current time and marked sent. Both paths broadcast the outcome, and failures with codes below
 * 100 also show a toast. onUpdate leads to success, onSuccess to a no-op and onComplete to
 * failure.
 */
package com.fenteria.im.chat;

import android.util.Log;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class MessageSendCallback implements DataCallback {
    final ChatManager owner;
    final GroupChatMessage message;
    final ChatMessageEntityItem item;

    MessageSendCallback(ChatManager chatManager, GroupChatMessage message, ChatMessageEntityItem item) {
        owner = chatManager;
        this.message = message;
        this.item = item;
    }

    @Override
    public void notifyError(String error, int errorCode) {
        Log.i("xmpp", error);
        // 更新数据库的状态，将状态改为失败
        if (owner.chatApi != null && owner.chatApi.getMessageStorage() != null) {
            // Only the status of the existing record changes; its content and time stay as they
            // were.
            owner.chatApi.getMessageStorage().updateOutgoingMessageStatus(message.getId(), MESSAGE_STATUS.FAILED);
        }
        owner.broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);

        if (errorCode < 100) {
            ToastUtils.show2(error);
        }

    }

    @Override
    public void onComplete() {
        notifyError("", 0);
    }

    @Override
    public void onSuccess(Object result) {
        onSendIgnored((Boolean) result);
    }

    @Override
    public void onUpdate(Object result) {
        onSendSuccess((Boolean) result);
    }


    public void onSendIgnored(Boolean flag) {

    }


    public void onSendSuccess(Boolean flag) {
        String currentId = message.getId();
        if (owner.chatApi != null && owner.chatApi.getMessageStorage() != null) {
            // 删除未发送的消息
            owner.chatApi.getMessageStorage().removeMessage(currentId, MESSAGE_DIRECTION.OUTGOING);
            // 以当前时间将消息重新存储到数据库中
            message.setCreateTime(System.currentTimeMillis());
            // User info is taken from the list item built for this message.
            owner.chatApi.getMessageStorage().writeOutgoingMessageWithStatus(message, null, this.item.getUserInfo(),
                    MESSAGE_STATUS.SUCCESS);
        }
        // The broadcast goes out even when storage is unavailable and nothing was rewritten.
        owner.broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
    }
}
