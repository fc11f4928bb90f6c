/*
 * Requests a single upload token from tokenHandler/getUploadToken and builds a TokenModel from the
 * items object of the reply. GetUploadTokenRequest takes all eight of its values through one
 * constructor, so the argument order there must match what each field expects. init adds the
 * progress display on top of the base defaults, and parseJson simply delegates to parseItemArray.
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
 * @description： 获取上传token
 * @encode： "tokenHandler/getUploadToken"
 */
public class GetUploadTokenTask extends BaseResponseRequest
{

    public GetUploadTokenTask(Context context, GetUploadTokenRequest requet, DataCallback<TokenModel> listener)
    {
        super(context, requet, listener);
    }

    @Override
    protected void init()
    {
        super.init();
        // Set after super.init, so this is the value left in place when init returns.
        this.showProgress = true;
    }

    protected TokenModel parseItemArray(JSONObject json)
    {
        // A reply without an items object yields null from optJSONObject, which is passed to
        // TokenModel unchanged.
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

    /**
     * 
     * @encode： getUploadToken
     */
    public static final class GetUploadTokenRequest extends FenteriaRequest
    {

        /**
         * The arguments are positional: type, coverFlag, mediaType, videoWidth and videoHeight are
         * all ints, so swapping two of them still compiles but sends them under the wrong names.
         */
        public GetUploadTokenRequest(String playerId, String imageExt, int type, int coverFlag, int mediaType, int videoWidth, int videoHeight, String storeId)
        {
            super();
            this.playerId = playerId;
            this.imageExt = imageExt;
            this.type = type;
            this.coverFlag = coverFlag;
            this.mediaType = mediaType;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.storeId = storeId;
        }

        /**
         * 用户ID
         */
        public String playerId;

        /**
         * 扩展名
         */
        public String imageExt;

        public int type;

        public int coverFlag;

        public int mediaType;

        public int videoWidth;

        public int videoHeight;

        public String storeId;

    }
}
