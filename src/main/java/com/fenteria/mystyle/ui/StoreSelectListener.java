/*
 * Dialog choice handler that takes the tapped index as the selected box and shows the box popup
 * below gameLayout, where GameCommandListener later reads that box.
 */
package com.fenteria.mystyle.ui;

import android.content.DialogInterface;

import com.fenteria.mystyle.R;

class StoreSelectListener implements DialogInterface.OnClickListener {
    final GameWebActivity activity;

    StoreSelectListener(final GameWebActivity gameActivity) {
        super();
        activity = gameActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which must be a valid index into boxes.
        activity.selectedBox = activity.boxes.get(which);
        activity.boxDropDown.showAsDropDown(activity.findViewById(R.id.gameLayout));
    }
}
