/*
 * Uploads the user's latitude, longitude, city code and player id. parseJson returns the
 * items.status text rather than a Boolean, so the caller decides what each status means.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 上传用户经纬度，返回items.status
 */
public final class AddLatLngTask extends BaseResponseRequest {

    public AddLatLngTask(Context context, AddLatLngRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/addLatLng";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // optString also gives "" when status is missing, so an empty result cannot tell a missing
        // "items" from a missing status.
        return items == null ? "" : items.optString("status");
    }

    public static final class AddLatLngRequest extends FenteriaRequest {
        public String latitude;
        public String longitude;
        public String cityCode;
        public String playerId;
    }
}
