/*
 * Validates a player's login through userHandler/validationPlayer. It saves the returned
 * "playerKey" as the session key through UserInfoDao and passes the "items" object to the callback
 * as JSON text. The request carries the player id and the device in use.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 
 * <p>
 * 描述：验证登陆
 * </p>
 */
public final class ValidationPlayerTask extends BaseResponseRequest {

    public ValidationPlayerTask(Context context, ValidationPlayerRequest request, DataCallback<String> dataCallBcak) {
        super(context, request, dataCallBcak);
    }

    public ValidationPlayerTask(Context context, ValidationPlayerRequest request) {
        // Used when no result callback is needed, since the session key is saved during parsing
        // regardless.
        this(context, request, null);
    }

    protected String parseItemArray(JSONObject jsonObject) {
        JSONObject items = jsonObject.optJSONObject("items");
        // Saving happens as a side effect of parsing, before the callback receives anything; a
        // missing "playerKey" is saved as an empty string because of optString.
        UserInfoDao.saveSessionKey(items.optString("playerKey"));
        return items.toString();
    }

    @Override
    protected String getUrl() {
        return "userHandler/validationPlayer";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }

    public static final class ValidationPlayerRequest extends FenteriaRequest {

        public String playerId;//Player 的 id
    	public String logonDevice;//用户的当前登录的设备

    }
}
