/*
 * Handles the confirm dialog for deleting photos in the album grid. It forwards only the positive
 * button to the activity's deleteSelectedPhotos, so the selection and the delete itself stay in
 * the activity.
 */
package com.fenteria.mystyle.ui.album;

class AlbumGridDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AlbumGridActivity activity;

    AlbumGridDialogClickListener(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Any button other than the positive one leaves the selection untouched.
        switch (which) {
            case android.content.DialogInterface.BUTTON_POSITIVE:
                activity.deleteSelectedPhotos();
                break;
        }
    }
}
