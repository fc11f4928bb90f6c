/*
 * Upload progress listener tied to one song. It forwards only the percentage, tagged with the song
 * id, to the activity.
 */
package com.fenteria.mystyle.ui.upload;

import com.obtazo.library.upload.UploadProgressListener;

class ProgressRelayTwo implements UploadProgressListener {
    final NativeRecordNewActivity activity;
    final String songId;

    ProgressRelayTwo(final NativeRecordNewActivity activity, final String songId) {
        this.activity = activity;
        this.songId = songId;
    }

    /**
     * The byte counts current and total are ignored.
     */
    @Override
    public void onProgress(long current, long total, final int percent) {
        activity.onUploadProgress(songId, percent);
    }
}
