/*
 * Dialog button handler that confirms a user event message through the system message list
 * activity with code 1; AcceptInviteListener does the same with code 2.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.model.ImUserEventMessage;

class RejectInviteListener implements DialogInterface.OnClickListener
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;

    RejectInviteListener(ImSystemMessageListActivity activity, ImUserEventMessage message)
    {
        this.activity = activity;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.confirmEvent(this.message, 1);
    }
}
