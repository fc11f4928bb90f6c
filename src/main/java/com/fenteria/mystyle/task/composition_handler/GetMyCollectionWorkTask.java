/*
 * Pages CompositionList entries from the find-composition-by-collected endpoint into a
 * PullRefreshView, with the progress and caching flags set. parseItems and parseJson both build a
 * FindCompositionByListResult from the whole response and return its compositionList. The
 * getMyCollectionRequest helper sends a playId and a collectedType alongside the inherited paging
 * fields.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 我的收藏
 */
public final class GetMyCollectionWorkTask extends BaseLoadMoreRequest<CompositionList> {

    public GetMyCollectionWorkTask(PullRefreshView pullRefreshView, getMyCollectionRequest helper) {
        super(pullRefreshView, helper);
    }

    @Override
    protected void init() {
        this.showProgress = true;
        this.cacheEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/findCompositionByCollected";
    }

    /**
     * Parsing matches GetCompositionListBySongIdTask except that the raw JSON is not logged. The
     * list comes straight from the result's field.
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

    /**
     * 我的收藏
     */
    public static final class getMyCollectionRequest extends LoadMoreRequest {

        /**
         * 用户ID
         */
        public String playId;

        public String collectedType;


        /**
         * Both values are stored exactly as given; collectedType stays a string and is not checked
         * against any set of values.
         */
        public getMyCollectionRequest(String playId, String collectedType) {
            this.playId = playId;
            this.collectedType = collectedType;
        }

    }
}
