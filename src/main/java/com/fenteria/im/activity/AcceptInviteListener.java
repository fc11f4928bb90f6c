/*
 * Dialog button handler that confirms a user event message through the system message list
 * activity with code 2; RejectInviteListener does the same with code 1.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.model.ImUserEventMessage;

class AcceptInviteListener implements DialogInterface.OnClickListener
{
    final ImSystemMessageListActivity activity;
    final ImUserEventMessage message;

    AcceptInviteListener(ImSystemMessageListActivity activity, ImUserEventMessage message)
    {
        this.activity = activity;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.confirmEvent(this.message, 2);
    }
}
