package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * description：（添加收藏）
 */
public final class AddCollectedTask extends BaseResponseRequest {

    /**
     * The callback is typed Boolean because a successful parse only ever yields true.
     */
    public AddCollectedTask(Context context,
                            AddCollectedTask$AddCollectedRequet helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/addCollected";
    }


    @Override
    protected void init() {
        showProgress = true;
    }

    /**
     * Succeeds only when items.status is exactly "1". Every other status throws, so the callback
     * never receives false.
     */
    protected Boolean parseItemArray(JSONObject json) {
        String status = json.optJSONObject("items").optString("status");
        if (!status.equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        return true;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }


}
