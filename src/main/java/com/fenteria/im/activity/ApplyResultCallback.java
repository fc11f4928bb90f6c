/*
 * Data callback for answering a user event message. Its update path writes the chosen code into
 * the message, passes it to updateResult with the current user, and refreshes the adapter. For
 * code 1 on an invite, it also opens the invited group's chat. onSuccess routes to an empty
 * handler, so only onUpdate has visible effects.
 */
package com.fenteria.im.activity;

import android.content.Intent;

import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImInviteMessage;
import com.fenteria.im.model.ImUserEventMessage;
import com.fenteria.im.message.ChatMessageHelper2;
import com.obtazo.library.callback.DataCallback;

class ApplyResultCallback implements DataCallback
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;
    /**
     * The code chosen in the dialog. It overwrites message.result whatever Boolean the callback
     * delivers.
     */
    final int result;

    ApplyResultCallback(ImSystemMessageListActivity activity, ImUserEventMessage message, int code)
    {
        this.activity = activity;
        this.message = message;
        this.result = code;
    }

    public void handleApplyResult(Boolean result)
    {
        this.message.result = this.result;
        this.message.updateResult(this.activity.currentUser);
        this.activity.adapter.notifyDataSetChanged();
        // Only code 1 on an ImInviteMessage navigates; apply messages, or code 2, are only updated
        // in place.
        if ((this.result == 1) && ((this.message instanceof ImInviteMessage)))
        {
            ImInviteMessage invite = (ImInviteMessage)this.message;
            // A minimal group with just the invite's group id and name is all createGroupMessage
            // receives.
            ImGroup group = new ImGroup();
            group.uid = invite.groupId;
            group.name = invite.groupName;
            Intent intent = new Intent(this.activity, ImChatActivity.class);
            intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
            // Request code 10000 identifies this launch when the chat returns a result to the
            // activity.
            this.activity.startActivityForResult(intent, 10000);
        }
    }

    public void onApplyDone(Boolean result)
    {
    }

    public void onComplete()
    {
    }

    public void onSuccess(Object result)
    {
        onApplyDone((Boolean)result);
    }

    /**
     * The Boolean cast throws ClassCastException if the callback delivers any other type.
     */
    public void onUpdate(Object result)
    {
        handleApplyResult((Boolean)result);
    }

    @Override
    public void notifyError(String message, int code)
    {

    }
}
