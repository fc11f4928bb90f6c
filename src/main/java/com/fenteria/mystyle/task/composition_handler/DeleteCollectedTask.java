/*
 * Sends a delete-collected request built from an AddCollectedTask request helper and reports a
 * Boolean result. Parsing reads the "status" string inside the response's "items" object. Only "1"
 * yields true; any other value throws a RuntimeException instead of returning false.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除收藏资源
 */
public final class DeleteCollectedTask extends BaseResponseRequest {

    public DeleteCollectedTask(Context context, AddCollectedTask.AddCollectedRequet helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        this.showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/deleteCollected";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }

    /**
     * For example, status "1" gives true, while "0" or a missing status throws, so the callback
     * never receives false from this method.
     */
    protected Boolean parseItemArray(JSONObject json) {
        String status = json.optJSONObject("items").optString("status");
        if (status.equals("1")) {
            return true;
        } else {
            throw new RuntimeException("获取不到平台信息");
        }
    }
}
