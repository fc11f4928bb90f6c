package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @description：上传作品信息（上传单文件）
 * @encode： uploadFileHandler/uploadFileComposition_v1
 */
public final class UploadFileCompositionTask extends BaseResponseRequest
{

    public UploadFileCompositionTask(Context context, UploadFileCompositionTask$UploadFileCompositionRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }
    
    
    @Override
    protected String getUrl()
    {
        return "uploadFileHandler/uploadFileComposition_v1";
    }
    
    /**
     * Unlike the token tasks, the whole response goes to the callback as a string, not just
     * "items".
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
    
    /**
     * Only useHelper is set. showProgress and retryEnabled are left as they are.
     */
    @Override
    protected void init()
    {
        this.useHelper = true;
    }
}
