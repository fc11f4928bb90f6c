package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * 分享资源类型
 */
public final class ShareCompositionByTypeTask extends BaseResponseRequest {

    public ShareCompositionByTypeTask(Context context, ShareCompositionByTypeTask$ShareCompositionByTypeRequet helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        // Only retry is enabled. There is no progress indicator or cache.
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/shareCompositionByType";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    /**
     * Always true. Any response that reaches parsing counts as success, and the body is not read.
     */
    protected Boolean parseResult(JSONObject json) {
        return true;
    }
}
