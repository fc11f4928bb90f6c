/*
 * Fetches the list of ranking rules with no request helper, with the caching and retry flags set.
 * parseJson delegates to parseItemArray, which turns each element of the response's "items" array
 * into a RankingRule. It always returns a list object, which may be empty.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.RankingRule;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得RankingRule榜单规则
 */
public final class FindAnnouncementListTask extends BaseResponseRequest {


    public FindAnnouncementListTask(Context context, DataCallback<ArrayList<RankingRule>> callback) {
        // The helper is null, so this request adds no parameters of its own.
        super(context, null, callback);
    }

    @Override
    protected void init() {
        this.cacheEnabled = true;
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/findAnnouncementList";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }


    protected ArrayList<RankingRule> parseItemArray(JSONObject json) {
        ArrayList<RankingRule> rankRules = new ArrayList<RankingRule>();
        JSONArray jsonArray = json.optJSONArray("items");

        // A missing or empty "items" array leaves the list empty rather than null. Otherwise each
        // element is wrapped in order, so three objects give three RankingRule entries.
        if (jsonArray != null && jsonArray.length() > 0) {
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                rankRules.add(new RankingRule(jsonArray.optJSONObject(i)));
            }
        }
        return rankRules;
    }
}
