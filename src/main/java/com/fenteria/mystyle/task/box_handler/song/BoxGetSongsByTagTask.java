/*
 * Fetches songs under one tag code for a box, group and player, paging through
 * LoadMoreRefreshTask. Only the endpoint and the request are defined here. Because init, prepare
 * and praseJson are not overridden, the base classes decide the flags, the page count and how the
 * SongsEntity list is parsed. Constructors accept a Context or a LoadMoreRefreshable, with or
 * without a listener.
 */
package com.fenteria.mystyle.task.box_handler.song;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 根据标签获取歌曲
 *
 * @className：BoxGetSongsByTagTask
 * @description：根据标签获取歌曲
 */
public final class BoxGetSongsByTagTask extends
        LoadMoreRefreshTask<SongsEntity> {

    public BoxGetSongsByTagTask(Context context,
                              BoxGetSongsByTagRequest requestEntity,
                              OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongsByTagTask(Context context,
                                BoxGetSongsByTagRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxGetSongsByTagTask(LoadMoreRefreshable listView,
                                BoxGetSongsByTagRequest requestEntity, OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(listView, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongsByTagTask(LoadMoreRefreshable listView,
                                BoxGetSongsByTagRequest requestEntity) {
        super(listView, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getSongsByTagV2";
    }

    public static final class BoxGetSongsByTagRequest extends
            LoadMoreRequest {
        /**
         * 群Id
         */
        public String groupId;

        /**
         * 玩家Id
         */
        public String playerId;
        /**
         * 点唱机Id
         */
        public String boxId;
        /**
         * 标签代码
         */
        public String tagCode;

        public int source;

        /**
         * tagCode selects the tag whose songs are listed; the IDs and source are stored as given.
         */
        public BoxGetSongsByTagRequest(String groupId, String playerId,
                                       String boxId, String tagCode, int source) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;
            this.tagCode = tagCode;

            this.source = source;
        }
    }

}
