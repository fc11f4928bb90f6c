package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description：编辑圈子信息
 * @encode：groupHandler/editGroup
 */
public class EditGroupTask extends BaseResponseRequest
{
    /**
     * Edits one group field, and the response is passed on as text.
     */
    public EditGroupTask(Context context, FenteriaRequest requet, DataCallback listener)
    {
        super(context, requet, listener);
    }
    
    @Override
    protected String getUrl()
    {
        return "groupHandler/editGroup";
    }
    
    /**
     * Returns the "items" object as text, or an empty string when it is missing, so the result is
     * never null.
     */
    protected String parseItemArray(JSONObject json)
    {
        
        JSONObject items = json.optJSONObject("items");
        return items!=null?items.toString():"";
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
    
    @Override
    protected void init()
    {
        this.showProgress = true;
        this.retryEnabled = true;
    }
}
