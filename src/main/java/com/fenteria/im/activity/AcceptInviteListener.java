package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.model.ImUserEventMessage;

class AcceptInviteListener implements DialogInterface.OnClickListener
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;

    AcceptInviteListener(ImSystemMessageListActivity paramImSystemMessageListActivity, ImUserEventMessage paramImUserEventMessage)
    {
        this.activity = paramImSystemMessageListActivity;
        this.message = paramImUserEventMessage;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Passes code 2 to confirmEvent; RejectInviteListener sends 1, the only other code used
        // here.
        this.activity.confirmEvent(this.message, 2);
    }
}
