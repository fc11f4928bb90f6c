/*
 * Fetches the songs of one singer for a box, group and player through LoadMoreRefreshTask's
 * paging. The request carries singerId and source and sets a page count of 50 in prepare; init
 * turns on needToast. The SongsEntity list is built by the inherited parsing, so unlike
 * BoxSongSearchTask no source value from the reply is copied onto the songs here.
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
 * 根据歌手获取歌曲
 *
 * @className：BoxGetSongsBySingerTask
 * @description：根据歌手获取歌曲
 */
public final class BoxGetSongsBySingerTask extends
        LoadMoreRefreshTask<SongsEntity> {

    public BoxGetSongsBySingerTask(Context context,
                                   BoxGetSongsBySingerRequest requestEntity,
                                   OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongsBySingerTask(Context context,
                               BoxGetSongsBySingerRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxGetSongsBySingerTask(LoadMoreRefreshable listView,
                                   BoxGetSongsBySingerRequest requestEntity, OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(listView, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongsBySingerTask(LoadMoreRefreshable listView,
                                   BoxGetSongsBySingerRequest requestEntity) {
        super(listView, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getSongsBySingerV2";
    }

    public static final class BoxGetSongsBySingerRequest extends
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
         * 歌手Id
         */
        public String singerId;

        public int source;

        /**
         * singerId names the singer whose songs are listed; the other IDs and source are copied as
         * given.
         */
        public BoxGetSongsBySingerRequest(String groupId, String playerId,
                                          String boxId, String singerId, int source) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;
            this.singerId = singerId;

            this.source = source;
        }

        @Override
        protected void prepare() {
            // count is an inherited LoadMoreRequest field; prepare replaces it with 50 for this
            // request, the same size BoxGetSingersByTagRequest uses.
            count = 50;
        }
    }

    @Override
    protected void init() {
        // Sets the inherited needToast flag, as the singer-by-tag task also does.
        needToast = true;
    }

}
