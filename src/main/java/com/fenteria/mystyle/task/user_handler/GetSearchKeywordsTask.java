/*
 * Loads search keywords from userHandler/getSearchKeywords and saves the items array as JSON text
 * in preferences under searchkeywords.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.PreferencesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 搜索关键字
 */
public final class GetSearchKeywordsTask extends FenteriaTask<ArrayList<String>> {

    public GetSearchKeywordsTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<String>> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        needLast = true;
        needRestart = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getSearchKeywords";
    }

    @Override
    protected ArrayList<String> praseJson(JSONObject dataObject) {
        JSONArray json_array = dataObject.optJSONArray("items");
        ArrayList<String> list = new ArrayList<String>();
        // Only a non-empty array is written, so a missing or empty items keeps the previously
        // stored keywords.
        if (json_array != null && json_array.length() > 0) {

            PreferencesUtil.writeString("searchkeywords", json_array.toString());
        }
        // The returned list is a new one that nothing adds to, so the keywords are available only
        // through the stored preference.
        return list;
    }

}
