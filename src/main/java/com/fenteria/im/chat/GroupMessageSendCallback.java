/*
 * Handles the result of sending one group chat message. It saves the message through the owner's
 * chat API with a sent or failed flag, sets the status of the list item showing it, and broadcasts
 * that status. A failure also wraps the message body into the request JSON before saving, and may
 * show the error as a toast. onUpdate leads to the success path, onSuccess to a no-op, and
 * onComplete and notifyError to the failure path.
 */
package com.fenteria.im.chat;

import android.util.Log;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import org.json.JSONObject;

class GroupMessageSendCallback implements DataCallback {
    final ChatManager owner;
    final GroupChatMessage message;
    final String sessionId;
    final ChatMessageEntityItem item;
    /**
     * Request JSON that the failure path extends and then stores as the message body.
     */
    final JSONObject body;

    GroupMessageSendCallback(ChatManager chatManager, GroupChatMessage message, String sessionId, ChatMessageEntityItem item, JSONObject body) {
        owner = chatManager;
        this.message = message;
        this.sessionId = sessionId;
        this.item = item;
        this.body = body;
    }

    @Override
    public void notifyError(String error, int errorCode) {
        Log.i("xmpp", error);
        JSONObject jsonObject = body;
        try {
            // The original body is read before setBody below replaces it, so a body of hi ends up
            // as the body field of this JSON.
            jsonObject.put("body", message.getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the put failed, the JSON string without the body field is still stored.
        message.setBody(jsonObject.toString());
        // Storage is skipped when the chat API is absent, but the item status and the broadcast
        // still happen.
        if (owner.chatApi != null) {
            owner.chatApi.saveOutgoingGroupMessage(message, this.sessionId, false);
        }
        // 设置该条消息的状态
        item.setMessageStatus(MESSAGE_STATUS.FAILED);
        owner.broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);
        // Only codes below 100 are shown to the user, e.g. code 5 shows a toast while code 500 is
        // only logged.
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
        // 更新数据库的状态
        if (owner.chatApi != null) {
            // Unlike the failure path, the body is saved unchanged, with the sent flag set.
            owner.chatApi.saveOutgoingGroupMessage(message, this.sessionId, true);
        }
        // 设置该条消息的状态
        item.setMessageStatus(MESSAGE_STATUS.SUCCESS);
        owner.broadcastOutgoingResult(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
    }
}
