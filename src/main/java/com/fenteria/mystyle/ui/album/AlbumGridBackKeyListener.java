/*
 * Implements a double-press back guard for the upload dialog. The first back key-up sets the
 * activity's hasPendingUpdate flag, shows a toast and schedules AlbumGridCancelResetRunnable 600
 * ms later to clear the flag. A back key-up while the flag is still set dismisses the dialog and
 * detaches the uploader's listener.
 */
package com.fenteria.mystyle.ui.album;

import com.fenteria.mystyle.ui.commodity.MultiFileUploader;

class AlbumGridBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final AlbumGridActivity activity;
    final MultiFileUploader dialogHolder;

    AlbumGridBackKeyListener(AlbumGridActivity activity, MultiFileUploader dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        // Only the key-up of back counts, so each press counts only once.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (event.getAction() == android.view.KeyEvent.ACTION_UP)) {
            // A second back press within 600 ms cancels the upload
            if (activity.hasPendingUpdate) {
                activity.uploadDialog.dismiss();
                dialogHolder.setListener(null);
            } else {
                activity.hasPendingUpdate = true;
                android.widget.Toast.makeText(activity, "\u518d\u6b21\u70b9\u51fb\u53d6\u6d88\u4e0a\u4f20", android.widget.Toast.LENGTH_SHORT).show();
                activity.getWindow().getDecorView().postDelayed(new AlbumGridCancelResetRunnable(this), 600L);
            }
        }
        // Returning true for every key, back or not, marks it as consumed, so the dialog's default
        // key handling never runs.
        return true;
    }
}
