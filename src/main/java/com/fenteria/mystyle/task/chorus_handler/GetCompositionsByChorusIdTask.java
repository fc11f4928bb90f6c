/*
 * Pages through the compositions of one chorus via "chorusHandler/getCompositionsByChorusId".
 * Parsing is handed off whole to FindCompositionByListResult, and only its compositionList is
 * kept. The response is logged first. init turns on useCache.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.util.Log;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class GetCompositionsByChorusIdTask extends BaseLoadMoreRequest<CompositionList> {

    public GetCompositionsByChorusIdTask(ReFreshListView listView, GetCompositionsByChorusIdRequet requestParams,
            DataCallback<ArrayList<CompositionList>> callback) {
        super(listView, requestParams, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getCompositionsByChorusId";
    }

    @Override
    protected ArrayList<CompositionList> parseItems(JSONObject json) {
        // Logs the full response at error level before parsing.
        Log.e("json", json.toString());
        FindCompositionByListResult result = new FindCompositionByListResult(json);
        return result.compositionList;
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
    public static final class GetCompositionsByChorusIdRequet extends LoadMoreRequest {

        /** 合唱作品ID */
        public String chorusId;
    }
}
