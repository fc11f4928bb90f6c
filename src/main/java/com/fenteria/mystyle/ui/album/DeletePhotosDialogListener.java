/*
 * Confirm-dialog handler for SelectedPicActivity: only the positive button calls
 * deleteSelectedPhotos, which sends the currently selected uids; any other button does nothing.
 */
package com.fenteria.mystyle.ui.album;

import android.content.DialogInterface;

class DeletePhotosDialogListener implements DialogInterface.OnClickListener {

    final SelectedPicActivity activity;

    DeletePhotosDialogListener(SelectedPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            activity.deleteSelectedPhotos();
            break;
        default:
            break;
        }

    }
}
