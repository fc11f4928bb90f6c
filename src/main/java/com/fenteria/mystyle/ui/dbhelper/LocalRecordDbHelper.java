/*
 * Table helper for local recordings in table_localrecord, ordered newest first by recordtime. Its
 * list queries also clean up: a row whose file path no longer exists on disk is deleted from the
 * table and left out of the result, so callers get only recordings whose files are present.
 * querryByShareId returns the first row matching a shareUid, or null when none matches.
 */
package com.fenteria.mystyle.ui.dbhelper;

import android.util.Log;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.SongsAudioEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音文本数据库操作
 */
public final class LocalRecordDbHelper extends FenteriaDbHelper<SongsAudioEntity> {

    @Override
    protected String getTabName() {
        return "table_localrecord";
    }

    /**
     * 返回查询的默认排序顺序
     */
    @Override
    protected String getDefaultOrderBy() {
        return "recordtime desc";
    }

    /**
     * If several rows share the id, only the first one that search returns is used.
     */
    public SongsAudioEntity querryByShareId(String shareuid) {
        Map<String, Object> equals = new HashMap<String, Object>();
        equals.put("shareUid", shareuid);
        List<SongsAudioEntity> list = search(equals, null, null);
        if (list == null || list.size() == 0)
            return null;
        return list.get(0);
    }

    /**
     * Returns an empty list, never null, when the table is empty or every file is missing.
     */
    public List<SongsAudioEntity> queryAll() {
        List<SongsAudioEntity> list_audio = super.query();
        List<SongsAudioEntity> list = new ArrayList<SongsAudioEntity>();
        if (list_audio != null) {
            for (SongsAudioEntity songrecord : list_audio) {
                // getFilePath must not be null here, because new File(null) throws
                // NullPointerException.
                File file = new File(songrecord.getFilePath());
                Log.i("nero",file.getPath() + ":" + file.exists());
                if (!file.exists()) {
                    delete(songrecord);
                } else {
                    list.add(songrecord);
                }
            }
        }
        return list;
    }

    /**
     * Works like queryAll but keeps only rows whose path ends in .m4a and whose isChorus is null
     * or false. For example, a.m4a with isChorus true is skipped untouched even if its file is
     * gone. A .mp3 row is never checked or deleted.
     */
    public List<SongsAudioEntity> queryM4a() {
        List<SongsAudioEntity> list_audio = super.query();
        List<SongsAudioEntity> list = new ArrayList<SongsAudioEntity>();
        if (list_audio != null) {
            for (SongsAudioEntity songrecord : list_audio) {
                if (songrecord.getFilePath().endsWith(".m4a") ) {
                    /*是普通录音*/
                    if (songrecord.isChorus == null || !songrecord.isChorus) {

                        File file = new File(songrecord.getFilePath());
                        Log.i("nero", file.getPath() + ":" + file.exists());
                        if (!file.exists()) {
                            delete(songrecord);
                        } else {
                            list.add(songrecord);
                        }
                    }
                }
            }
        }
        return list;
    }
}
