/*
 * Loads short player profiles for the works a chorus was built on, via
 * "chorusHandler/getChorusesParentsPlayerInfo". It uses the paging base class, but the constructor
 * takes a plain Context instead of a list view. parseItems writes the raw response to the log and
 * then maps "items" to PlayerShortInfo objects. init turns on useCache.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询此合唱作品所基于的合唱作品的用户信息概要
 */

public final class GetChorusesParentsPlayerInfoTask extends BaseLoadMoreRequest<PlayerShortInfo> {

    public GetChorusesParentsPlayerInfoTask(Context ctx, GetChorusesParentsPlayerInfoRequest requestData,
            DataCallback<ArrayList<PlayerShortInfo>> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getChorusesParentsPlayerInfo";
    }

    @Override
    protected ArrayList<PlayerShortInfo> parseItems(JSONObject json) {
        Log.e("jordan_json", json.toString());
        ArrayList<PlayerShortInfo> items = new ArrayList<PlayerShortInfo>();
        JSONArray jsonArray = json.optJSONArray("items");
        // Missing or empty "items" leaves the list empty. Otherwise each slot yields one
        // PlayerShortInfo, and non-object slots pass null into its constructor.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(new PlayerShortInfo(jsonArray.optJSONObject(i)));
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

    /** 请求数据类 */
    public static final class GetChorusesParentsPlayerInfoRequest extends LoadMoreRequest {

        /** 合唱作品ID */
        public String chorusId;
    }
}
