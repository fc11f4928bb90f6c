package com.fenteria.im.activity;

import android.content.Intent;

import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImInviteMessage;
import com.fenteria.im.model.ImUserEventMessage;
import com.fenteria.im.message.ChatMessageHelper2;
import com.obtazo.library.callback.DataCallback;

/**
 * Only onUpdate acts; onSuccess goes to the empty onApplyDone and errors are ignored.
 */
class ApplyResultCallback implements DataCallback
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;
    final int result;

    ApplyResultCallback(ImSystemMessageListActivity paramImSystemMessageListActivity, ImUserEventMessage paramImUserEventMessage, int paramInt)
    {
        this.activity = paramImSystemMessageListActivity;
        this.message = paramImUserEventMessage;
        this.result = paramInt;
    }

    public void handleApplyResult(Boolean result)
    {
        // The Boolean argument is not read; the stored code is written and persisted regardless.
        this.message.result = this.result;
        this.message.updateResult(this.activity.currentUser);
        this.activity.adapter.notifyDataSetChanged();
        // Only result 1 on an invite opens the group chat; anything else just redraws the row.
        if ((this.result == 1) && ((this.message instanceof ImInviteMessage)))
        {
            ImInviteMessage localImInviteMessage = (ImInviteMessage)this.message;
            // A minimal group holding only uid and name is built to address the chat.
            ImGroup localImGroup = new ImGroup();
            localImGroup.uid = localImInviteMessage.groupId;
            localImGroup.name = localImInviteMessage.groupName;
            Intent localIntent = new Intent(this.activity, ImChatActivity.class);
            localIntent.putExtra("chat", ChatMessageHelper2.createGroupMessage(localImGroup));
            // Request code 10000 identifies this launch in the activity's result handling.
            this.activity.startActivityForResult(localIntent, 10000);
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

    public void onUpdate(Object result)
    {
        handleApplyResult((Boolean)result);
    }

    @Override
    public void notifyError(String paramString, int paramInt)
    {

    }
}
