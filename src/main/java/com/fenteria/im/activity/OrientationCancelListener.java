/*
 * Handles the button that declines a rotation prompt. It resets the stored orientation to the
 * default and records the declined value in lastOrientationValue, which ChatOrientationListener
 * checks so the same turn is not scheduled again.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class OrientationCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;

    final int orientation;

    OrientationCancelListener( ImChatActivity activity, int orientation )
    {
        chatActivity = activity;
        this.orientation = orientation;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        chatActivity.orientation = chatActivity.defaultOrientation;
        chatActivity.lastOrientationValue = orientation;
    }
}
