/*
 * Runnable for a song whose file is missing. It shows a long warning toast, deletes the song's
 * local record by uid, then removes the song from the activity's list adapter.
 */
package com.fenteria.mystyle.ui.upload;

import android.widget.Toast;

import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;

class MissingFileHandler implements Runnable {
    final NativeRecordNewActivity activity;
    final String songId;

    MissingFileHandler(final NativeRecordNewActivity activity, final String songId) {
        this.activity = activity;
        this.songId = songId;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "file not exists", Toast.LENGTH_LONG).show();
        SongsAudioEntity deleteEntity = new SongsAudioEntity();
        deleteEntity.uid = songId;
        // A fresh DAO is opened for this one delete and closed straight after it. No connection is
        // kept between runs.
        LocalRecordDao dao = new LocalRecordDao();
        dao.deleteRecord(deleteEntity);
        dao.close();
        activity.listAdapter.removeByUid(songId);
    }
}
