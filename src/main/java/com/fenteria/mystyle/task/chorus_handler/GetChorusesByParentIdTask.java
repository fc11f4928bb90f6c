/*
 * Pages through the chorus works made from one parent work, via
 * "chorusHandler/getChorusesByParentId". The paging base class is built from a ReFreshListView and
 * a callback. parseResult and parseItems both turn the "items" array into a list of ChorusEntity.
 * init is empty, so every inherited flag keeps its default.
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
 * 获取某一作品被修改生成的合唱作品
 */

public final class GetChorusesByParentIdTask extends BaseLoadMoreRequest<ChorusEntity> {

    public GetChorusesByParentIdTask(ReFreshListView listView, GetChorusesByParentIdRequet requestData,
            DataCallback<ArrayList<ChorusEntity>> callback) {
        super(listView, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getChorusesByParentId";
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

    /**
     * Paging fields come from LoadMoreRequest; only parentId is added here.
     */
    public static final class GetChorusesByParentIdRequet extends LoadMoreRequest {

        /** 某一作品ID */
        public String parentId;
    }
}
