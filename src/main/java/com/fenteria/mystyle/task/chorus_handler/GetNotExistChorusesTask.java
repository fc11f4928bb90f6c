/*
 * Sends a set of chorus ids to "chorusHandler/getNotExistChoruses" and returns the "items" field
 * as plain text. The response is logged first. This class does not override init, so the base init
 * runs.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class GetNotExistChorusesTask extends BaseResponseRequest {

    public GetNotExistChorusesTask(Context ctx, GetNotExistChoruseRequest requestData, DataCallback<String> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/getNotExistChoruses";
    }

    /**
     * optString turns a JSON array or object under "items" into its JSON text and gives "" when
     * "items" is missing, so the callback must parse the string again.
     */
    protected String parseItemArray(JSONObject json) {
        Log.e("jordan", json.toString());
        return json.optString("items");
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    /** 请求数据类 */
    public static final class GetNotExistChoruseRequest extends FenteriaRequest {

        /** 合唱作品ID List */
        public String ids;

        public GetNotExistChoruseRequest(String ids) {
            this.ids = ids;
        }
    }
}
