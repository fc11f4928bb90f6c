/*
 * Submits a request for a song missing from the catalogue, with its name, its singer and a remark.
 * init turns on the progress display. parseJson reduces the reply to a Boolean that is true only
 * when items.status equals 1.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 求歌：提交曲库中没有的歌曲
 */
public final class ApplyForSongTask extends BaseResponseRequest {

    public ApplyForSongTask(Context context, ApplyForSongRequest request, DataCallback<Boolean> callback) {
        super(context, request, callback);
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "songHandler/applyForSong";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // The boolean is boxed to Boolean, which is Serializable. A missing "items" or any status
        // other than 1 gives false.
        return items != null && items.optInt("status") == 1;
    }

    public static final class ApplyForSongRequest extends FenteriaRequest {
        public String songName;
        public String singerName;
        public String remark;
    }
}
