/*
 * Requests an upload token for several images from tokenHandler/getUploadPhotosToken and turns the
 * items object of the reply into a TokenModel for the TokenModel callback.
 * GetUploadPhotosTokenRequest fixes its three values in the constructor. init switches on the
 * progress display after the base defaults have run.
 */
package com.fenteria.mystyle.task.tokenHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 
 * @description： 获取多张图片上传TOKEN
 * @encode： "tokenHandler/getUploadPhotosToken"
 */
public class GetUploadPhotosTokenTask extends BaseResponseRequest
{

    public GetUploadPhotosTokenTask(Context context, GetUploadPhotosTokenRequest requet, DataCallback<TokenModel> listener)
    {
        super(context, requet, listener);
    }

    @Override
    protected void init()
    {
        // super.init runs first, so the showProgress value set after it is the one left when init
        // returns.
        super.init();
        showProgress = true;
    }
    
    protected TokenModel parseItemArray(JSONObject json)
    {
        // optJSONObject gives null when items is absent or not an object, and that null is handed
        // to TokenModel as is.
        return new TokenModel(json.optJSONObject("items"));
    }

    @Override
    protected String getUrl()
    {
        return "tokenHandler/getUploadPhotosToken";
    }

    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }

    /**
     * 
     * @description： 获取多张图片上传TOKEN
     * @encode： "tokenHandler/getUploadPhotosToken"
     */
    public static final class GetUploadPhotosTokenRequest extends FenteriaRequest
    {

        public GetUploadPhotosTokenRequest(String playerId, String imageExts, int type)
        {
            super();
            this.playerId = playerId;
            this.imageExts = imageExts;
            this.type = type;
        }

        /**
         * 用户ID
         */
        public String playerId;

        /**
         * 扩展名集合
         */
        public String imageExts;

        public int type;
    }
}
