/*
 * Fetches a page of recommended songs for a box and group, and on the first page puts an
 * unaccompanied "清唱" entry ahead of the server's songs. Paging and list refresh come from
 * LoadMoreRefreshTask, which this class feeds with its endpoint and its LoadMoreRequest subclass.
 * praseJson stamps the reply's top-level source value onto every entry, the inserted one included.
 */
package com.fenteria.mystyle.task.box_handler.song;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐歌曲
 *
 * @className：BoxGetRecommendedSongsTask
 * @description：获取推荐歌曲
 */
public final class BoxGetRecommendedSongsTask extends
        LoadMoreRefreshTask<SongsEntity> {
    public BoxGetRecommendedSongsTask(LoadMoreRefreshable loadMoreRefreshable, BoxGetRecommendedSongsRequest requestEntity,
                                      OnTaskCompleteListener<ArrayList<SongsEntity>> onTaskCompleteListener) {
        super(loadMoreRefreshable, requestEntity, onTaskCompleteListener);
    }

    public BoxGetRecommendedSongsTask(LoadMoreRefreshable loadMoreRefreshable,
                                      BoxGetRecommendedSongsRequest requestEntity) {
        super(loadMoreRefreshable, requestEntity);
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "/song/getRecommendedSongsV2";
    }

    public static final class BoxGetRecommendedSongsRequest extends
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

        public BoxGetRecommendedSongsRequest(String groupId, String playerId,
                                             String boxId) {
            this.groupId = groupId;
            this.playerId = playerId;
            this.boxId = boxId;
        }
    }

    @Override
    protected ArrayList<SongsEntity> praseJson(JSONObject json) throws Throwable {
        //视频源
        int source = json.optInt("source");

        ArrayList<SongsEntity> tempList = new ArrayList<SongsEntity>();
        // start is read from the inherited LoadMoreRequest fields, so the extra entry appears only
        // when the page begins at 0; a page at any other offset never gets it.
        if (((LoadMoreRequest) request).start == 0) {
            // 第一页前插入清唱项
            SongsEntity qc = new SongsEntity("ffffffffffffffffffffff0", "noaccompaniment");
            qc.setUid("ffffffffffffffffffffff0");
            qc.setSongName("清唱");
            qc.setSingerName("");
            qc.setIsDown("1");
            qc.setType("noaccompaniment");
            // source comes from optInt, so a reply without it gives 0, and the inserted entry
            // carries the same value as the real songs.
            qc.source = source;

            tempList.add(qc);
        }

        JSONArray jsonArray = json.optJSONArray("items");
        // A missing or non-array "items" counts as zero songs: the first page then holds only the
        // inserted entry and any later page is an empty list.
        int length = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < length; i++) {
            SongsEntity songsEntity = new SongsEntity(
                    jsonArray.optJSONObject(i));

            songsEntity.source = source;

            tempList.add(songsEntity);

        }
        return tempList;
    }
}
