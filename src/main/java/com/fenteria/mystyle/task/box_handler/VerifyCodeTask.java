/*
 * Asks the box service at AppConfig.boxUrl + "player/verifyCode" to check a player's code, and
 * reduces the response to one string: the requestId inside "items". parseResult hands the JSON to
 * parseItemArray, and init switches on the inherited useCache flag. getCacheSuffix reads the same
 * request object to build a suffix from the player and code.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class VerifyCodeTask extends BaseResponseRequest {

    public VerifyCodeTask(Context ctx, VerifyCodeRequest requestData, DataCallback<String> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return AppConfig.boxUrl + "player/verifyCode";
    }

    /**
     * Gives "" both when "items" is missing or not an object and when it has no "requestId", so
     * callers cannot tell these two cases apart.
     */
    protected String parseItemArray(JSONObject json) {
        JSONObject itemsJson = json.optJSONObject("items");
        if (itemsJson == null) {
            return "";
        }
        return itemsJson.optString("requestId", "");
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        useCache = true;
    }

    /** The kept answer belongs to the player and code it was asked for. */
    @Override
    protected String getCacheSuffix() {
        // This cast assumes the inherited helper holds a VerifyCodeRequest; any other type throws
        // ClassCastException here.
        VerifyCodeRequest r = (VerifyCodeRequest) helper;
        // For example, playerId "12" and QRCode "ab" hash "12ab", giving "_" plus that int, which
        // can be negative (e.g. "_-123"); a null field joins in as the text "null".
        return "_" + (r.playerId + r.QRCode).hashCode();
    }

    /**
     * 验证码请求信息类
     */
    public static final class VerifyCodeRequest extends FenteriaRequest {
        public String playerId;
        public String deviceId;
        public String QRCode;
        public String groupId;
        public String wifiName;

        public VerifyCodeRequest(String playerId, String deviceId, String QRCode, String groupId) {
            super();
            this.playerId = playerId;
            this.deviceId = deviceId;
            this.QRCode = QRCode;
            this.groupId = groupId;
        }

        /**
         * Chains to the four-argument constructor, so wifiName is the only field this one adds.
         */
        public VerifyCodeRequest(String playerId, String deviceId, String QRCode, String groupId, String wifiName) {
            this(playerId, deviceId, QRCode, groupId);
            this.wifiName = wifiName;
        }
    }


}
