package com.fenteria.mystyle.ui.album;

class AlbumGridDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AlbumGridActivity activity;

    AlbumGridDialogClickListener(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves the selection untouched.
        switch (which) {
            case -1:
                activity.deleteSelectedPhotos();
                break;
        }
    }
}
