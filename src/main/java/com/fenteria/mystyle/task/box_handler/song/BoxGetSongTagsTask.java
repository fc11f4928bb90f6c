/*
 * Requests the song tags for a box, group and player through LoadMoreRefreshTask, which supplies
 * paging and list handling. The class only names the getSongTags endpoint and defines its request.
 * init, prepare and praseJson are not overridden, so flags, page count and the parsing of the
 * SongTagsEntity list stay as the base classes set them. Constructors take a Context or a
 * LoadMoreRefreshable, with or without a listener.
 */
package com.fenteria.mystyle.task.box_handler.song;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 获取歌曲标签
 *
 * @className：BoxGetSongTagsTask
 * @description：获取歌曲标签
 */
public final class BoxGetSongTagsTask extends
        LoadMoreRefreshTask<SongTagsEntity> {

    public BoxGetSongTagsTask(Context context,
                              BoxGetSongTagsRequest requestEntity,
                              OnTaskCompleteListener<ArrayList<SongTagsEntity>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongTagsTask(Context context, BoxGetSongTagsRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxGetSongTagsTask(LoadMoreRefreshable listView,
                              BoxGetSongTagsRequest requestEntity, OnTaskCompleteListener<ArrayList<SongTagsEntity>> onTaskCompleteListener) {
        super(listView, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSongTagsTask(LoadMoreRefreshable listView, BoxGetSongTagsRequest requestEntity) {
        super(listView, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getSongTags";
    }

    public static final class BoxGetSongTagsRequest extends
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

        public int source;

        /**
         * source is kept as given next to the three IDs; nothing here checks any of them.
         */
        public BoxGetSongTagsRequest(String groupId, String playerId,
                                     String boxId, int source) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;

            this.source = source;
        }
    }
}
