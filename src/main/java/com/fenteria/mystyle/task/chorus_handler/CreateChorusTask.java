/*
 * Posts a new chorus work to the relative path "chorusHandler/createChorus" and hands back the
 * whole response as its JSON text. Unlike the box tasks, the URL is not prefixed with
 * AppConfig.boxUrl. init sets usePost, and the request carries two File fields (cover and file)
 * next to its plain string fields.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public final class CreateChorusTask extends BaseResponseRequest {

    public CreateChorusTask(Context ctx, CreateChorusRequet requestData, DataCallback<String> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/createChorus";
    }

    /**
     * Does no field lookup: the full response object is re-serialised, so the callback must parse
     * the string itself.
     */
    protected String parseItemArray(JSONObject json) {
        return json.toString();
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        // Only usePost is set here; caching and token flags stay at whatever the base class
        // defaults to.
        usePost = true;
    }

    /**
     * 生成合唱请求，flag 固定为 android
     */
    public static final class CreateChorusRequet extends FenteriaRequest {
        public String playerId; // 用户ID
        public String songId; // 歌曲ID
        public String songName; // 歌曲名
        public String opened;
        public String parentId;
        /**
         * This default applies to every new request object unless a caller overwrites the public
         * field.
         */
        public String flag = "android";
        public String comment;
        public File cover; // 封面
        public File file; // 文件
        public String name; // 作品名
        public String lyricPath;
        public String deviceDetail;
        public String playedTimes;
        public String isCar;
        public String province; // 省
        public String city; // 市
    }
}
