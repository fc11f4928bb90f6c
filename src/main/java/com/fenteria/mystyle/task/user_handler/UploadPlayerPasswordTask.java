/*
 * Changes a player's password through userHandler/uploadPlayerPassword, sending the player id with
 * the old and new passwords. It returns the "status" string from "items" as is. No status is
 * turned into an exception here, so the caller must inspect the value to tell success from
 * failure.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 用户修改密码
 */
public final class UploadPlayerPasswordTask extends BaseResponseRequest
{

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/uploadPlayerPassword";
    }

    public UploadPlayerPasswordTask(Context context, uploadPlayerPasswordRequest requet, DataCallback<String> callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected String parseItemArray(JSONObject root)
    {
        final JSONObject jsonItem = root.optJSONObject("items");
        // An absent status comes back as an empty string rather than null.
        String status = jsonItem.optString("status");
        return status;
    }

    /**
     * The lowercase class name is used exactly as it stands by the task's constructor signature.
     */
    public static final class uploadPlayerPasswordRequest extends FenteriaRequest
    {
        public String playerId; // 用户ID
        public String oldPass; // 用户原始密码
        public String newPass; // 用户新密码

        /**
         * With only this constructor declared, all three values must be given when the request is
         * created.
         */
        public uploadPlayerPasswordRequest(String playerId, String oldPass, String newPass)
        {
            this.playerId = playerId;
            this.oldPass = oldPass;
            this.newPass = newPass;
        }
    }
}
