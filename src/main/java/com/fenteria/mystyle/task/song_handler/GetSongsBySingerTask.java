/*
 * Loads one page of a singer's songs into a ReFreshListView. The request carries the singer id
 * plus start and count inherited from LoadMoreRequest. The path is fixed, and praseJson maps each
 * element of the "items" array to a SongsEntity.
 */
package com.fenteria.mystyle.task.song_handler;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据歌手获取歌曲
 */
public final class GetSongsBySingerTask extends LoadMoreRefreshTask<SongsEntity> {

    public GetSongsBySingerTask(ReFreshListView listView, GetSongsBySingerRequest request) {
        super(listView, request);
    }

    @Override
    protected String getApiMethodName() {
        return "songHandler/getSongsBySinger";
    }

    @Override
    protected ArrayList<SongsEntity> praseJson(JSONObject dataObject) throws Throwable {
        ArrayList<SongsEntity> list = new ArrayList<SongsEntity>();
        JSONArray jsonarray = dataObject.optJSONArray("items");
        // The null test sits in the loop condition, so a missing "items" array ends the loop at
        // once and an empty list is returned. A non-object element reaches SongsEntity as null.
        for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
            list.add(new SongsEntity(jsonarray.optJSONObject(i)));
        }
        return list;
    }

    public static final class GetSongsBySingerRequest extends LoadMoreRequest {
        /**
         * 歌手Id
         */
        public String singerId;

        public GetSongsBySingerRequest(String singerId, int start, int count) {
            super();
            this.singerId = singerId;
            // Set after super(), so these paging values replace any defaults LoadMoreRequest
            // assigns.
            this.start = start;
            this.count = count;
        }
    }
}
