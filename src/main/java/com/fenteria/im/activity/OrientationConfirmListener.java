package com.fenteria.im.activity;

import android.content.DialogInterface;

class OrientationConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;

    final int orientation;

    OrientationConfirmListener( ImChatActivity chatactivity, int i )
    {
        chatActivity = chatactivity;
        orientation = i;
    }

    /**
     * Accepting applies the orientation, records it as accepted, and clears the refused value so
     * any orientation can prompt again.
     */
    @Override
    public void onClick( DialogInterface dialoginterface, int i )
    {
        chatActivity.setOrientation( orientation );
        chatActivity.defaultOrientation = orientation;
        chatActivity.lastOrientationValue = chatActivity.noOrientation;
    }
}
