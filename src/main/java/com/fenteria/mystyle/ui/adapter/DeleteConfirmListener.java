/*
 * Handles the delete-confirmation dialog for recorded works, and only the positive button does
 * anything. While any request callback is registered in the app config, it shows a toast saying a
 * work is uploading and deletes nothing. Otherwise it removes the local database record by uid and
 * stops playback if the row being deleted is the one playing. It then deletes the media file and
 * drops the entry from both the activity's list and the adapter. The row to delete comes from the
 * position the adapter stored when the dialog opened.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;

import java.io.File;
import java.util.HashMap;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SongsAudioAdapter songsAdapter;

    DeleteConfirmListener(SongsAudioAdapter songsAdapter) {
        this.songsAdapter = songsAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                /*
                 * 如果当前有任务，那么删除包括删除当前播放都不允许 要先停止当前任务才能删除
                 */
                if (null != AppConfig.requestCallbacks
                        && AppConfig.requestCallbacks.keySet().size() > 0) {
                    Toast.makeText(MApplication.getInstance(), "作品上传中...\n请稍后删除",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                SongsAudioEntity entity = songsAdapter
                        .getItemAt(songsAdapter.pendingDeletePosition);
                final LocalRecordDao localRecordDao = new LocalRecordDao();
                final HashMap<String, Object> whereMap = new HashMap<String, Object>();
                whereMap.put("uid", entity.getUid());
                localRecordDao.delete(whereMap);
                localRecordDao.close();
                final String file = entity.getFilePath();
                // This is checked before anything is removed, and stopPlayback runs before the
                // file goes, so playback has ended before its file is deleted.
                final boolean deletePlaying = songsAdapter.pendingDeletePosition == songsAdapter.playingPosition;
                if (deletePlaying) {
                    songsAdapter.stopPlayback();
                }
                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
                songsAdapter.activity.audioEntities.remove(entity);
                songsAdapter.removeItem(songsAdapter.pendingDeletePosition);

                break;
        }
    }
}
