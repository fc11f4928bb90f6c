/*
 * Sends the fields of a CreateCompositionRequet to the compositionToCloudHandler/createComposition
 * path and returns the reply as JSON text. The constructor hands the context, request and String
 * callback to BaseResponseRequest, and this class adds only the relative path and the parsing.
 * parseJson goes through parseItemArray, which serializes the entire response object without
 * checking it. A caller that needs the outcome must therefore parse the string again.
 */
package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;
import java.util.Map;

public final class CreateCompositionTask extends BaseResponseRequest
{

    public CreateCompositionTask(Context context, CreateCompositionRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }

    @Override
    protected String getUrl()
    {
        return "compositionToCloudHandler/createComposition";
    }

    /**
     * Returns json.toString() of the whole reply, so an error response comes back as text exactly
     * like a success.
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

    public static final class CreateCompositionRequet extends FenteriaRequest
    {
        public String flag = "android";

        public String fileNames;

        /**
         * Declared as Map rather than HashMap, so any Map implementation can be supplied here,
         * unlike the chorus request.
         */
        public Map<String, File> map;

        public String requestId;

        /**
         * 上传者ID
         */
        public String playerId;

        /**
         * 合唱ID
         */
        public String chorusId;

        /**
         * 城市代码
         */
        public String cityCode;

        /**
         * KTV包厢ID
         */
        public String roomId;

        /**
         * 是否车机
         */
        public String isCar;

        /**
         * 手机机型
         */
        public String deviceDetail;

        /**
         * 播放次数
         */
        public String playedTimes;

        /**
         * 歌曲名称
         */
        public String songName;

        /**
         * 省
         */
        public String province;

        /**
         * 城市
         */
        public String city;

        /**
         * 歌曲ID
         */
        public String songId;

        public String fileMD5;

        public String mediaType;

        /**
         * 标签
         */
        public String tags;

        /**
         * 是否公开
         */
        public String isShare;

        /**
         * 活动标示
         */
        public String activityTag;

        /**
         * 备注
         */
        public String remark;
    }
}
