/*
 * Fetches one chorus work through "chorusHandler/getChorusById" and wraps the "items" object in a
 * ChorusEntity. init sets both the inherited useCache and useToken flags. The request carries only
 * the chorusId and has no constructor.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 根据ID查询合唱作品
 */

public final class GetChorusByIdTask extends BaseResponseRequest {

    public GetChorusByIdTask(Context ctx, GetChorusesByIdRequet requestData, DataCallback<ChorusEntity> callback) {
        super(ctx, requestData, callback);
    }

    /**
     * optJSONObject yields null when "items" is missing or not an object; ChorusEntity then
     * receives null.
     */
    protected ChorusEntity parseItemArray(JSONObject json) {
        return new ChorusEntity(json.optJSONObject("items"));
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getChorusById";
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        useCache = true;
        useToken = true;
    }

    /** 请求数据类 */
    public static final class GetChorusesByIdRequet extends FenteriaRequest {
        /** 合唱作品ID */
        public String chorusId;
    }
}
