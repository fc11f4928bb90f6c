/*
 * Dialog button listener that calls the activity's followPlayer only for the positive button; any
 * other button does nothing here.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;

    LogoutConfirmListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.followPlayer();
        }
    }
    
}
