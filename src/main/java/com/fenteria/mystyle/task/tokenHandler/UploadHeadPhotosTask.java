/*
 * Reports finished image uploads to photoToCloudHandler/uploadPhotosNotify and returns the url of
 * the uploaded image from the items object. It shares that path with UploadPhotosNotifyTask but
 * treats the reply more strictly. Only an items status of 1 counts as success; anything else ends
 * parsing with a RuntimeException.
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

/**
 * 
 * @description： 上传单张图片
 */
public final class UploadHeadPhotosTask extends BaseResponseRequest
{

    public UploadHeadPhotosTask(Context context, UploadPhotosNotifyRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }
    
   
    @Override
    protected String getUrl()
    {
        return "photoToCloudHandler/uploadPhotosNotify";
    }
    
    protected String parseItemArray(JSONObject json)
    {
        JSONObject rutJson = json.optJSONObject("items");
        // optString returns an empty string when status is missing, so a reply without it fails
        // like any other value. For example, a status of 0 or -1 both throw.
        if(!rutJson.optString("status").equals("1")){
            throw new RuntimeException("上传图片失败！");
        }else{
            return rutJson.optString("url");
        }
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
    
    @Override
    protected void init()
    {
        super.init();
        // Progress display is switched on after the base defaults.
        showProgress = true;
    }

    /**
     * 
     * @description： 上传单张图片
     */
    public static final class UploadPhotosNotifyRequet extends FenteriaRequest
    {
        public UploadPhotosNotifyRequet(String playerId, String requestId, String fileNames)
        {
            super();
            this.playerId = playerId;
            this.requestId = requestId;
            this.fileNames = fileNames;
        }

        public String fileNames;

        public String requestId;

        public String playerId;

        public HashMap<String, File> map;

        public String statuses;
    }
}
