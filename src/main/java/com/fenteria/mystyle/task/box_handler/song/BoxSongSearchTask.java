/*
 * Searches songs and singers on a box by keyword, paging through LoadMoreRefreshTask. The base
 * class parses each page into SongsEntity objects. praseJson here then copies the reply's source
 * value onto every song when that value is above 1.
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

import org.json.JSONObject;

/**
 * 歌曲、歌手搜索
 *
 * @className：BoxSongSearchTask
 * @description：歌曲、歌手搜索
 */
public final class BoxSongSearchTask extends
        LoadMoreRefreshTask<SongsEntity> {

    public BoxSongSearchTask(Context context,
                             BoxSongSearchRequest requestEntity,
                             OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    public BoxSongSearchTask(Context context,
                                 BoxSongSearchRequest requestEntity) {
        super(context, requestEntity);
    }

    public BoxSongSearchTask(LoadMoreRefreshable listView,
                             BoxSongSearchRequest requestEntity, OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(listView, requestEntity, onTaskCompleteListener);
    }

    public BoxSongSearchTask(LoadMoreRefreshable listView,
                             BoxSongSearchRequest requestEntity) {
        super(listView, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/searchV2";
    }

    public static final class BoxSongSearchRequest extends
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
         * The constructor does not set keyword, so it stays null until the caller assigns it
         * before the task runs.
         */
        public String keyword;

        public BoxSongSearchRequest(String groupId, String playerId,
                                    String boxId) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;
        }
    }

    @Override
    protected ArrayList<SongsEntity> praseJson(JSONObject json) throws Throwable{
        // Parsing of the items is left to LoadMoreRefreshTask; this method only adjusts the list
        // it returns.
        ArrayList<SongsEntity> songsDatas = super.praseJson(json);

        // A reply without "source" counts as 1, which leaves the list unchanged.
        int source = json.optInt("source",1);

        // Values of 1 or below leave each song's source as the base parsing set it. For example,
        // source 3 makes every song's source 3, while source 0 or a missing key changes nothing.
        if(source > 1){
            for (SongsEntity songsEntity : songsDatas) {
                songsEntity.source = source;
            }
        }

        return songsDatas;
    }
}
