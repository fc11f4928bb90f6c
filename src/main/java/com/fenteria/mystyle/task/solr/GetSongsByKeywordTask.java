/*
 * Runs a paged keyword search for songs against the solr server's song/search.do and turns each
 * hit into a SongsEntity. The task is bound to a PullRefreshView and a callback. It sends a
 * GetSongsByKeywordRequest that adds the keyword to the paging fields, and it sets the progress
 * flag in init. parseJson and parseItems share one parsing path.
 */
package com.fenteria.mystyle.task.solr;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetSongsByKeywordTask extends BaseLoadMoreRequest<SongsEntity> {

    public GetSongsByKeywordTask(PullRefreshView prv, GetSongsByKeywordRequest data,
                                 DataCallback<ArrayList<SongsEntity>> callback) {
        super(prv, data, callback);
    }

    @Override
    protected String getUrl() {
        return AppConfig.solrUrl + "song/search.do";
    }

    @Override
    protected ArrayList<SongsEntity> parseItems(JSONObject root) {
        // The list is built here from items instead of by the base class. A missing or empty array
        // yields an empty list, and each element adds one SongsEntity in order.
        ArrayList<SongsEntity> list = new ArrayList<SongsEntity>();
        JSONArray items = root.optJSONArray("items");
        if (items != null && items.length() > 0) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                SongsEntity entity = new SongsEntity(items.optJSONObject(i));
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItems(root);
    }

    public static final class GetSongsByKeywordRequest extends LoadMoreRequest {
        public String keyword;
    }
}
