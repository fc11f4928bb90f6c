/*
 * Runnable that stores an upload percentage on the activity's entity for one song. It does nothing
 * if the activity is finishing or no entity matches the id.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.model.SongsAudioEntity;

class ProgressUpdater implements Runnable {
    final NativeRecordNewActivity activity;
    final String songId;
    final int progress;

    ProgressUpdater(final NativeRecordNewActivity activity, final String songId, final int progress) {
        this.activity = activity;
        this.songId = songId;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            final SongsAudioEntity entity = activity.findEntity(songId);
            if (entity != null) {
                // Only the field is set. No list refresh is triggered from here.
                entity.progress = progress;
            }
        }
    }
}
