/*
 * Deletes one or more photos of a player, with the ids joined by commas in one string. parseJson
 * returns the items.status text as it stands, not a Boolean.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除照片，返回items.status
 */
public final class DeletePhotoTask extends BaseResponseRequest {

    public DeletePhotoTask(Context context, DeletePhotoRequet request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/deletePhoto";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // Both a missing "items" object and a missing status give "", so callers should treat ""
        // as not confirmed.
        return items == null ? "" : items.optString("status");
    }

    public static final class DeletePhotoRequet extends FenteriaRequest {
        /**
         * 照片id，多张以逗号分隔
         */
        public String photoIds;
        public String playerId;

        public DeletePhotoRequet(String photoIds, String playerId) {
            super();
            this.photoIds = photoIds;
            this.playerId = playerId;
        }
    }
}
