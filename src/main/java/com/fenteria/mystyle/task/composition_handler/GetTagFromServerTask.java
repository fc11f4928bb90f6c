/*
 * Fetches recommendation tags and returns their names as an ArrayList of strings, with the
 * progress and caching flags set. The request is a LoadMoreRequest whose count is fixed at 100.
 * parseItemArray reads "tagName" from each object in the response's "items" array, keeping their
 * order.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获取推荐用标签
 */
public final class GetTagFromServerTask extends BaseResponseRequest {


    public GetTagFromServerTask(Context context, GetTagRequest helper, DataCallback<ArrayList<String>> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        this.showProgress = true;
        this.cacheEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/getCompositionTagsList";
    }

    protected ArrayList<String> parseItemArray(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("items");
        ArrayList<String> tags = new ArrayList<String>();

        // Each array element adds exactly one entry, so a tag object lacking "tagName" adds an
        // empty entry rather than being skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            String tag = jsonArray.optJSONObject(i).optString("tagName");
            tags.add(tag);
        }
        return tags;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }

    /**
     * 获取推荐用标签列表
     */

    public static final class GetTagRequest extends LoadMoreRequest {

        public GetTagRequest() {
            // This sets a page size of 100; no start value is set here.
            this.count = 100;
        }
    }
}
