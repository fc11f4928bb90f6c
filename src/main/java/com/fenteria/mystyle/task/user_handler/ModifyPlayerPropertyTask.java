package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class ModifyPlayerPropertyTask extends BaseResponseRequest {

    /**
     * Base defaults are applied first; this call then adds the login requirement.
     */
    @Override
    protected void init()
    {
        super.init();
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/modifyPlayerProperty";
    }

    public ModifyPlayerPropertyTask(Context context, FenteriaRequest requet, DataCallback callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    /**
     * The response body is never read. Reaching this point counts as success.
     */
    protected Boolean parseItemArray(JSONObject root)
    {
        return true;
    }

}
