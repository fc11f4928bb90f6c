/*
 * Reports photos the user has viewed so their view counts can rise. Several photos go in one call
 * as a single comma-separated id string, for example "12,15,40". parseJson yields true only for
 * items.status 1.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 上报浏览过的照片(增加浏览数)
 */
public final class BrowsePhotoTask extends BaseResponseRequest {

    public BrowsePhotoTask(Context context, BrowsePhotoRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/browsePhoto";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // A missing "items" object or a status other than 1 gives false.
        return items != null && items.optInt("status") == 1;
    }

    public static final class BrowsePhotoRequest extends FenteriaRequest {
        /**
         * 照片id，以逗号分隔
         */
        public String photoIds;

        public BrowsePhotoRequest(String photoIds) {
            super();
            this.photoIds = photoIds;
        }
    }
}
