package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.DataBaseSync;
import com.obtazo.library.callback.DataCallback;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取车机/点唱机上的歌曲同步数据，地址由调用方给出(设备地址)
 */
public final class GetSyncSongTask extends BaseResponseRequest {

    /**
     * Base address of the device; the sync path is appended to it.
     */
    public String url;

    public GetSyncSongTask(Context context, FenteriaRequest request, DataCallback<DataBaseSync> callback, String url) {
        super(context, request, callback);
        this.url = url;
    }

    @Override
    protected String getUrl() {
        return url + "/DBJSON/sync_db";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        // The device keeps the list in the form the app sends it (Gson of DataBaseSync).
        return new Gson().fromJson(json.optJSONObject("items").toString(), DataBaseSync.class);
    }
}
