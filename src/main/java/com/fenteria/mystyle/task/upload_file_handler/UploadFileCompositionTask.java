/*
 * Uploads a finished work as a single file, together with a cover and its descriptive fields, to
 * uploadFileHandler/uploadFileComposition_v1 and returns the raw reply as JSON text. The request
 * has two File fields, file and frontCover, alongside many String fields. init sets only
 * useHelper, and parseJson hands back the whole response without checking it.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;

/**
 * 
 * @description：上传作品信息（上传单文件）
 * @encode： uploadFileHandler/uploadFileComposition_v1
 */
public final class UploadFileCompositionTask extends BaseResponseRequest
{

    public UploadFileCompositionTask(Context context, UploadFileCompositionRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }
    
    
    @Override
    protected String getUrl()
    {
        return "uploadFileHandler/uploadFileComposition_v1";
    }
    
    protected String parseItemArray(JSONObject json)
    {
        // The whole response is serialized, so a failure reply is returned the same way as a
        // success and the caller must inspect the text.
        return json.toString();
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
    
    @Override
    protected void init()
    {
        this.useHelper = true;
    }

    /**
     * 
     * @encode： uploadFileHandler/uploadFileComposition_v1
     */
    public static final class UploadFileCompositionRequet extends FenteriaRequest
    {
        /**
         * Every instance starts with the value android.
         */
        public String flag = "android";

        /**
         * 作品文件
         */
        public File file	;

        /**
         * 封面
         */
        public File frontCover;

        /**
         * 歌曲名称
         */
        public String songName;

        /**
         * 手机机型
         */
        public String deviceDetail;

        /**
         * 是否车机
         */
        public String isCar;

        /**
         * 省
         */
        public String province;

        /**
         * 城市
         */
        public String city;

        /**
         * 播放次数
         */
        public String playedTimes;

        /**
         * 上传者ID
         */
        public String playerId;

        /**
         * 歌曲ID
         */
        public String songId;

        /**
         * 合唱ID
         */
        public String chorusId;

        /**
         * Kept as a String, like the other number-like values in this request such as playedTimes.
         */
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
         * 备注
         */
        public String remark;

        /**
         * 活动标示
         */
        public String activityTag;

    }
}
