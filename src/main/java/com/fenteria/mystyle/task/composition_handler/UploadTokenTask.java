/*
 * Requests an upload token and builds an UploadTokenResult from the response's "items" object,
 * with the retry flag set. The protected constructor passes a null context and a null helper, so
 * only code in this package can create an instance. The nested request has no constructor, so
 * playerId, fileName and scopeName are filled in by assigning the fields directly.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.UploadTokenResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 上传Token
 *
 */
public final class UploadTokenTask extends BaseResponseRequest {

    protected UploadTokenTask() {
        super(null, null);
    }

    @Override
    protected void init() {
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/uploadToken";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }


    protected UploadTokenResult parseResult(JSONObject json) {
        return new UploadTokenResult(json.optJSONObject("items"));
    }

    /**
     * 上传Token
     *
     */
    public static final class UploadTokenRequest extends FenteriaRequest {

    	public String playerId;
    	public String fileName;
    	public String scopeName;
    }
}
