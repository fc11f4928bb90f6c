/*
 * Sends a song order to AppConfig.boxUrl + "vod/vod" and turns the reply into a Boolean success
 * flag. parseResult delegates to parseItemArray, and init turns on the inherited useCache flag.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class VodOrderSongTask extends BaseResponseRequest {

    /**
     * Takes a raw DataCallback, so nothing here ties the callback's type to the Boolean that
     * parseResult returns.
     */
    public VodOrderSongTask(Context ctx, FenteriaRequest request, DataCallback callback) {
        super(ctx, request, callback);
    }

    @Override
    protected String getUrl() {
        return AppConfig.boxUrl + "vod/vod";
    }

    protected Boolean parseItemArray(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // optInt gives 0 when "status" is missing, so only a status equal to 1 yields true; a
        // missing "items" object yields false.
        return items != null ? items.optInt("status") == 1 : false;
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        useCache = true;
    }

    /** 点歌请求 */
    public static final class VodOrderSongRequest extends FenteriaRequest {
        public String playerId; // 用户ID
        public String groupId;
        public String boxId;
        public String songId; // 歌曲ID
    }
}
