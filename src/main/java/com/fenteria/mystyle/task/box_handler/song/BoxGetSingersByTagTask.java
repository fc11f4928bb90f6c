/*
 * Fetches the singers under one tag code for a box, group and player, paging through
 * LoadMoreRefreshTask. The request subclass carries the tag and source and overrides prepare to
 * set the page count; init turns on needToast. There is no praseJson override here, so the
 * VodSinger list is parsed by the inherited code. Constructors accept a Context or a
 * LoadMoreRefreshable, each with or without a completion listener.
 */
package com.fenteria.mystyle.task.box_handler.song;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.VodSinger;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 根据标签获取歌手
 *
 * @className：BoxGetSingersByTagTask
 * @description：根据标签获取歌手
 */
public final class BoxGetSingersByTagTask extends
        LoadMoreRefreshTask<VodSinger> {

    public BoxGetSingersByTagTask(Context context,
                                  BoxGetSingersByTagRequest requestEntity,
                                  OnTaskCompleteListener<ArrayList<VodSinger>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSingersByTagTask(Context context,
                                  BoxGetSingersByTagRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxGetSingersByTagTask(LoadMoreRefreshable listView,
                                  BoxGetSingersByTagRequest requestEntity, OnTaskCompleteListener<ArrayList<VodSinger>> onTaskCompleteListener) {
        super(listView, requestEntity, onTaskCompleteListener);
    }

    public BoxGetSingersByTagTask(LoadMoreRefreshable listView,
                                  BoxGetSingersByTagRequest requestEntity) {
        super(listView, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getSingersByTag";
    }

    public static final class BoxGetSingersByTagRequest extends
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
         * tagCode picks the tag whose singers are listed; the IDs and source are kept as given.
         */
        public BoxGetSingersByTagRequest(String groupId, String playerId,
                                         String boxId, String tagCode, int source) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;
            this.tagCode = tagCode;

            this.source = source;
        }

        @Override
        protected void prepare() {
            // count is set to 50 for singer lists. BoxGetSongsByTagRequest has no prepare override
            // and keeps the LoadMoreRequest value.
            count = 50;
        }
    }

    @Override
    protected void init() {
        // needToast is the inherited flag; BoxGetSingerTagsTask does not set it, so the two tag
        // tasks differ here.
        needToast = true;
    }

}
