/*
 * Loads a page of works for a user into a ReFreshListView from
 * compositionHandler/findCompositionByPlayList. It reuses FindCompositionByListResult to parse the
 * reply and keeps only its compositionList. No callback is given to the constructor, and init
 * enables progress but not caching.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.util.Log;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * description：（查询某个人被转发的作品列表）
 */
public final class FindCompositionByPlayListTask extends BaseLoadMoreRequest<CompositionList> {


    public FindCompositionByPlayListTask(ReFreshListView listView,
                                         FindCompositionByPlayListRequest playListRequest) {
        super(listView, playListRequest);
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/findCompositionByPlayList";
    }

    @Override
    protected ArrayList<CompositionList> parseItems(JSONObject json) {
        // Writes the whole response to the log at error level under the tag "json" on every parse,
        // so large pages produce large log entries.
        Log.e("json", json.toString());
        FindCompositionByListResult result = new FindCompositionByListResult(json);
        return result.compositionList;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItems(json);
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    public static final class FindCompositionByPlayListRequest extends LoadMoreRequest {

            public String uid;
            public String login_uid;

            /**
             * Sets the inherited start and count paging fields from the arguments alongside both
             * ids; the no-argument superclass constructor runs implicitly first.
             */
            public FindCompositionByPlayListRequest(String uid, String login_uid, int start, int count) {
                this.start = start;
                this.count = count;
                this.uid = uid;
                this.login_uid = login_uid;
            }

    }
}
