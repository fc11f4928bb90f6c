package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的收藏
 */
public final class GetMyCollectionWorkTask extends BaseLoadMoreRequest {

    /**
     * Pages of collected compositions for the player and type named in the helper.
     */
    public GetMyCollectionWorkTask(PullRefreshView pullRefreshView, GetMyCollectionWorkTask$getMyCollectionRequest helper) {
        super(pullRefreshView, helper);
    }

    @Override
    protected void init() {
        this.showProgress = true;
        this.cacheEnabled = true;
    }

    @Override
    protected String getUrl() {
        // The endpoint name differs from the class name.
        return "compositionHandler/findCompositionByCollected";
    }

    /**
     * Returns only the compositionList from FindCompositionByListResult. parseJson returns this
     * same list.
     */
    @Override
    protected ArrayList<CompositionList> parseItems(JSONObject json) {
        FindCompositionByListResult result = new FindCompositionByListResult(json);
        return result.compositionList;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItems(json);
    }

}
