package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Creates a composition. The callback gets the complete response JSON as a string rather than only
 * its "items" object.
 */
public final class CreateCompositionTask extends BaseResponseRequest
{

    public CreateCompositionTask(Context context, CreateCompositionTask$CreateCompositionRequet requet, DataCallback<String> listener)
    {
        super(context, requet, listener);
    }

    @Override
    protected String getUrl()
    {
        return "compositionToCloudHandler/createComposition";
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
