/*
 * Asks for the latest version information of the singer library. parseJson never returns null.
 * With an "items" object it builds SingerVersion from it; otherwise it returns one made by the
 * no-argument constructor.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.SingerVersion;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取最新歌手库版本信息
 */
public final class SingerVersionTask extends BaseResponseRequest {

    public SingerVersionTask(Context context, FenteriaRequest request, DataCallback<SingerVersion> callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "songHandler/getLatestSingerVersion";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject item = json.optJSONObject("items");
        if (item != null)
            return new SingerVersion(item);
        // A reply without "items" still yields an object, so callers need no null check on the
        // result.
        return new SingerVersion();
    }
}
