package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @description： 获取上传token
 * @encode： "tokenHandler/getUploadToken"
 */
public class GetUploadTokenTask extends BaseResponseRequest
{

    public GetUploadTokenTask(Context context, GetUploadTokenTask$GetUploadTokenRequest requet, DataCallback<TokenModel> listener)
    {
        super(context, requet, listener);
    }

    /**
     * showProgress is set after super.init(), so the base defaults do not override it.
     */
    @Override
    protected void init()
    {
        super.init();
        this.showProgress = true;
    }

    /**
     * The token comes from the "items" object. A missing "items" reaches TokenModel as null.
     */
    protected TokenModel parseItemArray(JSONObject json)
    {
        return new TokenModel(json.optJSONObject("items"));
    }

    @Override
    protected String getUrl()
    {
        return "tokenHandler/getUploadToken";
    }

    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }
}
