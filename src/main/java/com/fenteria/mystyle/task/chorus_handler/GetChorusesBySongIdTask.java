/*
 * Pages through the chorus works recorded on one song via "chorusHandler/getChorusesBySongId". The
 * base class takes a ReFreshListView and a callback for the parsed list. parseResult and
 * parseItems turn each element of "items" into a ChorusEntity. init is empty, so caching and token
 * flags stay at the base defaults.
 */
package com.fenteria.mystyle.task.chorus_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询此曲目的合唱作品
 */

public final class GetChorusesBySongIdTask extends BaseLoadMoreRequest<ChorusEntity> {

    public GetChorusesBySongIdTask(ReFreshListView listView, GetChorusesBySongIdRequet requestData,
            DataCallback<ArrayList<ChorusEntity>> callback) {
        super(listView, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getChorusesBySongId";
    }

    @Override
    protected ArrayList<ChorusEntity> parseItems(JSONObject json) {
        JSONArray itemsJson = json.optJSONArray("items");
        ArrayList<ChorusEntity> items = new ArrayList<ChorusEntity>();
        if (itemsJson != null) {
            if (itemsJson.length() > 0) {
                for (int j = 0; j < itemsJson.length(); j++) {
                    items.add(new ChorusEntity(itemsJson.optJSONObject(j)));
                }
            }
        }
        return items;
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItems(json);
    }

    @Override
    protected void init() {}

    public static final class GetChorusesBySongIdRequet extends LoadMoreRequest {

        /** 歌曲Id */
        public String songId;

        /**
         * songId is left null by this constructor, so callers must set the public field before the
         * request runs.
         */
        public GetChorusesBySongIdRequet() {
            super();
        }
    }
}
