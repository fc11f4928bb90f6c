package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.model.ImUserEventMessage;

class RejectInviteListener implements DialogInterface.OnClickListener
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;

    RejectInviteListener(ImSystemMessageListActivity paramImSystemMessageListActivity, ImUserEventMessage paramImUserEventMessage)
    {
        this.activity = paramImSystemMessageListActivity;
        this.message = paramImUserEventMessage;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Passes code 1, the only result for which ApplyResultCallback opens a group chat.
        this.activity.confirmEvent(this.message, 1);
    }
}
