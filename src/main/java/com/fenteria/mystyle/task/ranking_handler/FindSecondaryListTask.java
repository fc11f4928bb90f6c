/*
 * Requests one ranking list from compositionHandler/findSecondaryList and hands the raw items
 * value to the listener as a string, so any further parsing is left to the caller.
 */
package com.fenteria.mystyle.task.ranking_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取赛场单个排行数据（b/c/e）
 *
 */
public final class FindSecondaryListTask extends FenteriaTask<String> {

    public FindSecondaryListTask(Context context, FenteriaRequest request, OnTaskCompleteListener<String> onTaskCompleteListener) {
        super(context, request, onTaskCompleteListener);
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/findSecondaryList";
    }

    @Override
    protected String praseJson(JSONObject dataObject) {
        // If items is an array or object, optString yields its JSON text; if it is absent, the
        // result is an empty string rather than null.
        return dataObject.optString("items");
    }

    @Override
    protected void init() {
        needToast = true;
    }
}
