/*
 * Requests a box's singer tags for a group and player through LoadMoreRefreshTask, which supplies
 * paging and list handling. Four constructors accept either a Context or a LoadMoreRefreshable,
 * each with or without a completion listener. init sets needLast, and getLastTag supplies the
 * request's boxId as the tag that goes with it. There is no praseJson override here, so the
 * inherited parsing builds the SongTagsEntity list.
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
 * 获取歌手标签
 *
 * @className：BoxGetSingerTagsTask
 * @description：获取歌手标签
 */
public final class BoxGetSingerTagsTask extends
        LoadMoreRefreshTask<SongTagsEntity> {

    public BoxGetSingerTagsTask(Context context,
                                BoxGetSingerTagsRequest requestEntity,
                                OnTaskCompleteListener<ArrayList<SongTagsEntity>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSingerTagsTask(Context context,
                            BoxGetSingerTagsRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxGetSingerTagsTask(LoadMoreRefreshable refreshable,
                                BoxGetSingerTagsRequest requestEntity,
                                OnTaskCompleteListener<ArrayList<SongTagsEntity>> onTaskCompleteListener) {
        super(refreshable,requestEntity,onTaskCompleteListener);
    }

    public BoxGetSingerTagsTask(LoadMoreRefreshable refreshable,
                                BoxGetSingerTagsRequest requestEntity) {
        super(refreshable, requestEntity);
    }

    @Override
    protected void init() {
        // needLast is switched on here, while getLastTag below supplies the boxId this task is
        // keyed by.
        needLast = true;
    }

    @Override
    protected String getLastTag() {
        BoxGetSingerTagsRequest r = (BoxGetSingerTagsRequest) request;
        // Casting a null request is legal in Java, so the null check after it still runs; a
        // missing request gives "" and otherwise the value is boxId, which may itself be null.
        return request == null ? "" : r.boxId;
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getSingerTags";
    }

    public static final class BoxGetSingerTagsRequest extends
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
         * source is stored from the constructor argument as given, with no default of its own.
         */
        public int source;

        public BoxGetSingerTagsRequest(String groupId, String playerId,
                                       String boxId, int source) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;

            this.source = source;
        }
    }
}
