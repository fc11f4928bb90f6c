/*
 * Loads one page of songs carrying a given tag into a ReFreshListView. The request holds the tag
 * code plus the inherited start and count. praseJson turns each element of the "items" array into
 * a SongsEntity.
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
 * 根据标签获取歌曲
 */
public final class GetSongsByTagTask extends LoadMoreRefreshTask<SongsEntity> {

    public GetSongsByTagTask(ReFreshListView listView, GetSongsByTagRequest request) {
        super(listView, request);
    }

    @Override
    protected String getApiMethodName() {
        return "songHandler/getSongsByTag";
    }

    @Override
    protected ArrayList<SongsEntity> praseJson(JSONObject dataObject) throws Throwable {
        ArrayList<SongsEntity> list = new ArrayList<SongsEntity>();
        JSONArray jsonarray = dataObject.optJSONArray("items");
        // Checking for null in the loop condition makes a missing "items" array return an empty
        // list. An element that is not an object is passed to SongsEntity as null.
        for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
            list.add(new SongsEntity(jsonarray.optJSONObject(i)));
        }
        return list;
    }

    public static final class GetSongsByTagRequest extends LoadMoreRequest {
        /**
         * 标签代码
         */
        public String tagCode;

        public GetSongsByTagRequest(String tagCode, int start, int count) {
            super();
            this.tagCode = tagCode;
            // Assigned after the LoadMoreRequest constructor runs, so these values override its
            // defaults.
            this.start = start;
            this.count = count;
        }
    }
}
