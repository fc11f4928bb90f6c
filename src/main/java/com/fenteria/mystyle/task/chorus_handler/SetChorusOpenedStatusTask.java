/*
 * Changes whether a chorus work is public, through "chorusHandler/setChorusOpenedStatus", and
 * reports the outcome as "1" or "0". parseResult delegates to parseItemArray, and init turns on
 * useToken.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设置作品公开状态
 */

public final class SetChorusOpenedStatusTask extends BaseResponseRequest {

    public SetChorusOpenedStatusTask(Context ctx, SetChorusOpenedStatusRequet requestData, DataCallback<String> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/setChorusOpenedStatus";
    }

    protected String parseItemArray(JSONObject json) {
        // The match is case-sensitive, so only "success" gives "1"; a missing "result" reads as ""
        // and gives "0".
        return json.optString("result").equals("success") ? "1" : "0";
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        useToken = true;
    }

    /** 请求数据类 */
    public static final class SetChorusOpenedStatusRequet extends FenteriaRequest {

        public String chorusId;

        /**
         * Sent as a string; this class does not limit which values it may hold.
         */
        public String opened;
        public String playerId;

        public SetChorusOpenedStatusRequet(String chorusId, String opened, String playerId) {
            this.chorusId = chorusId;
            this.opened = opened;
            this.playerId = playerId;
        }
    }
}
