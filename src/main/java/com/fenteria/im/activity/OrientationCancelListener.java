package com.fenteria.im.activity;

import android.content.DialogInterface;

class OrientationCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;

    final int orientation;

    OrientationCancelListener( ImChatActivity chatactivity, int i )
    {
        chatActivity = chatactivity;
        orientation = i;
    }

    /**
     * Cancelling restores the accepted orientation and records the refused value, so it is not
     * prompted again until another is accepted.
     */
    @Override
    public void onClick( DialogInterface dialoginterface, int i )
    {
        chatActivity.orientation = chatActivity.defaultOrientation;
        chatActivity.lastOrientationValue = orientation;
    }
}
