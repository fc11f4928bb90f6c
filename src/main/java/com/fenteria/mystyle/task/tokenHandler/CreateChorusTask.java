/*
 * Sends the fields of a CreateChorusRequet to the chorusToCloudHandler/createChorus path and gives
 * back the reply as JSON text. The constructor passes the context, request and String callback to
 * BaseResponseRequest. This class adds only the relative path and the parsing. parseJson goes
 * through parseItemArray, which serializes the whole response object, so any status or items
 * fields must be read by the caller.
 */
package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;
import java.util.HashMap;

public final class CreateChorusTask extends BaseResponseRequest
{

    public CreateChorusTask(Context context, CreateChorusRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }

    
    @Override
    protected String getUrl()
    {
        return "chorusToCloudHandler/createChorus";
    }
    
    /**
     * Turns the full response into text, not only its items. No field is checked, so an error
     * reply is returned the same way as a success.
     */
    protected String parseItemArray(JSONObject json)
    {
        return json.toString();
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }

    public static final class CreateChorusRequet extends FenteriaRequest
    {
        /**
         * Every instance starts with the value android; because the field is public, a caller may
         * overwrite it before sending.
         */
        public String flag = "android";

        public String requestId;

        public String fileNames;

        public HashMap<String, File> map;

        public String fileMD5;

        public String statuses;

        /**
         * 是否公开
         */
        public String opened;

        /**
         * 上传者ID
         */
        public String playerId;

        /**
         * 父级ID
         */
        public String parentId;

        /**
         * 城市代码
         */
        public String cityCode;

        /**
         * 手机机型
         */
        public String deviceDetail;

        /**
         * 播放次数
         */
        public String playedTimes;

        /**
         * 省
         */
        public String province;

        /**
         * 城市
         */
        public String city;

        /**
         * 是否车机
         */
        public String isCar;

        /**
         * 歌曲名称
         */
        public String songName;

        public String lyricPath;

        public String name;

        public String comment;

        /**
         * 歌曲ID
         */
        public String songId;
    }
}
