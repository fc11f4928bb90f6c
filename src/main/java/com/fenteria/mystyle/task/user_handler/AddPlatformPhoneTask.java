/*
 * Binds a phone number to a user, sending the player id, the number, a password for it and a
 * verification code. The reply is reduced to a Boolean that is true only when items.status equals
 * 1.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 为当前用户绑定手机号
 */
public final class AddPlatformPhoneTask extends BaseResponseRequest {

    public AddPlatformPhoneTask(Context context, AddPlatformPhoneRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/addPlatformPhone";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // A missing "items" object or any status other than 1, including an absent status read as
        // 0, gives false.
        return items != null && items.optInt("status") == 1;
    }

    public static final class AddPlatformPhoneRequest extends FenteriaRequest {
        /**
         * 要绑定手机号的用户ID
         */
        public String playerId;
        public String mobile;
        public String mobilePwd;
        public String checkCode;

        /**
         * Fills all four fields at once. Any argument may be null, since nothing here checks them.
         */
        public AddPlatformPhoneRequest(String playerId, String mobile, String mobilePwd, String checkCode) {
            super();
            this.playerId = playerId;
            this.mobile = mobile;
            this.mobilePwd = mobilePwd;
            this.checkCode = checkCode;
        }
    }
}
