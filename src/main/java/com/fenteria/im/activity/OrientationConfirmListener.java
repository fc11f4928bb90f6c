/*
 * Handles the button that accepts a rotation prompt. The activity switches to the chosen
 * orientation, which also becomes the default, and lastOrientationValue is reset to noOrientation
 * so no earlier declined value blocks later prompts.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class OrientationConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final ImChatActivity chatActivity;

    final int orientation;

    OrientationConfirmListener( ImChatActivity activity, int orientation )
    {
        chatActivity = activity;
        this.orientation = orientation;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        chatActivity.setOrientation( orientation );
        chatActivity.defaultOrientation = orientation;
        chatActivity.lastOrientationValue = chatActivity.noOrientation;
    }
}
