package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @description： 上传单张图片
 */
public final class UploadHeadPhotosTask extends BaseResponseRequest
{

    /**
     * Posts to the same endpoint as UploadPhotosNotifyTask, but returns one URL instead of a photo
     * list.
     */
    public UploadHeadPhotosTask(Context context, UploadHeadPhotosTask$UploadPhotosNotifyRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }
    
   
    @Override
    protected String getUrl()
    {
        return "photoToCloudHandler/uploadPhotosNotify";
    }
    
    /**
     * Succeeds only when items.status is exactly "1" and then returns items.url. Any other status
     * throws, including a missing one, which optString reads as "".
     */
    protected String parseItemArray(JSONObject json)
    {
        JSONObject rutJson = json.optJSONObject("items");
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
        showProgress = true;
    }
}
