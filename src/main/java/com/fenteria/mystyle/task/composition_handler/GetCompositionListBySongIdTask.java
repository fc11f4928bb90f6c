/*
 * Loads pages of CompositionList entries for one song id into a ReFreshListView and also passes a
 * DataCallback to the base class. parseItems builds a FindCompositionByListResult from the whole
 * response and returns its compositionList. parseJson routes to the same method, so both parsing
 * paths yield the same list. The nested request adds songId to the paging fields inherited from
 * LoadMoreRequest.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.util.Log;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 根据歌曲ID，获取资源列表
 */
public final class GetCompositionListBySongIdTask extends BaseLoadMoreRequest<CompositionList> {

    public GetCompositionListBySongIdTask(ReFreshListView pullRefreshView,
                                          GetCompositionListBySongIdRequest helper,
                                          DataCallback<ArrayList<CompositionList>> callback) {
        super(pullRefreshView, helper, callback);
    }

    @Override
    protected void init() {
        this.showProgress = true;
    }

    @Override
    protected ArrayList<CompositionList> parseItems(JSONObject json) {
        // Every parse logs the full response at error level under the tag "json" before building
        // the result.
        Log.e("json", json.toString());
        FindCompositionByListResult result = new FindCompositionByListResult(json);
        // The list returned is the result object's own field, handed back without copying.
        return result.compositionList;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItems(json);
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/getCompositionListBySongId";
    }

    /**
     * 根据歌曲ID，获取资源列表
     */
    public static final class GetCompositionListBySongIdRequest extends LoadMoreRequest {

        public String songId;

        /**
         * Only songId is set here; the paging fields keep their inherited values.
         */
        public GetCompositionListBySongIdRequest(String songId) {
            this.songId = songId;
        }

    }
}
