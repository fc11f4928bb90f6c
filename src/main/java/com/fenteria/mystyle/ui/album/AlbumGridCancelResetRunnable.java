/*
 * Clears the back-press flag set by AlbumGridBackKeyListener once its 600 ms window ends, unless
 * the activity is already finishing.
 */
package com.fenteria.mystyle.ui.album;

class AlbumGridCancelResetRunnable implements Runnable {
    final AlbumGridBackKeyListener owner;

    AlbumGridCancelResetRunnable(AlbumGridBackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            owner.activity.hasPendingUpdate = false;
        }
    }
}
