package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Creates a chorus. The callback gets the entire response JSON as a string, not only its "items"
 * object.
 */
public final class CreateChorusTask extends BaseResponseRequest
{

    public CreateChorusTask(Context context, CreateChorusTask$CreateChorusRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }

    
    @Override
    protected String getUrl()
    {
        return "chorusToCloudHandler/createChorus";
    }
    
    protected String parseItemArray(JSONObject json)
    {
        return json.toString();
    }
    
    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
}
