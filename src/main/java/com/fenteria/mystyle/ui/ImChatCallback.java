/*
 * Callback for a group request made from the web page's JavaScript bridge. On a true result it
 * builds an ImGroup from the stored uid, name and head. It then opens ImChatActivity with a group
 * chat message, started for a result with request code 10000.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.obtazo.library.callback.DataCallback;

class ImChatCallback implements DataCallback {
    final ActiveWebActivity.ImpljavascriptInterface bridge;
    final String uid;
    final String name;
    final String head;

    ImChatCallback(final ActiveWebActivity.ImpljavascriptInterface javascriptInterface, final String groupUid, final String groupName, final String groupHead) {
        super();
        bridge = javascriptInterface;
        uid = groupUid;
        name = groupName;
        head = groupHead;
    }

    public void openGroupChat(final Boolean result) {
        // The Boolean is unboxed here, so the result must not be null.
        if (result) {
            ImGroup group = new ImGroup();
            group.uid = uid;
            group.name = name;
            group.head = head;
            Intent intent = new Intent(bridge.host, ImChatActivity.class);
            intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
            bridge.host.startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onSuccess(final Object result) {
        this.onGroupResult((Boolean) result);
    }

    public void onGroupResult(final Boolean result) {
    }

    @Override
    public void onUpdate(final Object result) {
        this.openGroupChat((Boolean) result);
    }

    @Override
    public void notifyError(final String message, final int code) {
        // An error with code 13 is handled like a true result and still opens the chat; other
        // errors are ignored.
        if (code == 13) {
            this.openGroupChat(true);
        }
    }

    @Override
    public void onComplete() {
    }
}
