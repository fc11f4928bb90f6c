/*
 * Pages through the works of one player via "chorusHandler/getChorusesByPlayerId". Unlike the
 * sibling list tasks, the constructor takes a PullRefreshView and no callback. parseResult and
 * parseItems turn the "items" array into ChorusEntity objects. init turns on useCache.
 */
package com.fenteria.mystyle.task.chorus_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 查询某个用户的作品 */

public final class GetChorusesByPlayerIdTask extends BaseLoadMoreRequest<ChorusEntity> {

    /**
     * No DataCallback is passed, so whatever consumes the parsed list must be reached through the
     * view or base class.
     */
    public GetChorusesByPlayerIdTask(PullRefreshView simpleRefreshView, GetChorusesByPlayerIdRequet requestData) {
        super(simpleRefreshView, requestData);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getChorusesByPlayerId";
    }

    @Override
    protected ArrayList<ChorusEntity> parseItems(JSONObject json) {
        JSONArray itemsJson = json.optJSONArray("items");
        ArrayList<ChorusEntity> items = new ArrayList<ChorusEntity>();
        if (itemsJson != null) {
            if (itemsJson.length() > 0) {
                for (int i = 0; i < itemsJson.length(); i++) {
                    items.add(new ChorusEntity(itemsJson.optJSONObject(i)));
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
    protected void init() {
        useCache = true;
    }

    public static final class GetChorusesByPlayerIdRequet extends LoadMoreRequest {

        /** 用户ID */
        public String playerId;

        /**
         * playerId is the only value set; paging fields keep whatever LoadMoreRequest starts them
         * with.
         */
        public GetChorusesByPlayerIdRequet(String playerId) {
            this.playerId = playerId;
        }
    }
}
