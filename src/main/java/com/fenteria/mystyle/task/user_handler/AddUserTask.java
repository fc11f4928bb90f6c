/*
 * Registers a new user and returns the resulting UserInfo. The constructor fills eight of the
 * request's ten fields and leaves channel and codeValue for the caller to set directly. init turns
 * on the progress display. parseJson builds UserInfo from "items" and then sets sessionkey from
 * items.playerKey.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 注册新用户，返回注册后的用户
 */
public final class AddUserTask extends BaseResponseRequest {

    public AddUserTask(Context context, AddUserRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    /** Shows its progress (the register screen places it) and the gateway's refusal. */
    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "userHandler/addUser";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        UserInfo userInfo = new UserInfo(json.optJSONObject("items"));
        // Runs after the UserInfo constructor, so playerKey replaces any sessionkey that
        // constructor set. optString gives "" when playerKey is absent.
        userInfo.sessionkey = json.optJSONObject("items").optString("playerKey");
        return userInfo;
    }

    public static final class AddUserRequest extends FenteriaRequest {
        public String mobile;
        public String password;
        public String type;
        public String nickName;
        public String deviceInfo;
        public String checkCode;
        public String inviteCode;
        public String headImgPath;
        /**
         * channel and codeValue are not set by the constructor. Assign them on the instance before
         * the task runs when they are needed.
         */
        public String channel;
        public String codeValue;

        public AddUserRequest(String mobile, String password, String type, String nickName,
                String deviceInfo, String checkCode, String inviteCode, String headImgPath) {
            super();
            this.mobile = mobile;
            this.password = password;
            this.type = type;
            this.nickName = nickName;
            this.deviceInfo = deviceInfo;
            this.checkCode = checkCode;
            this.inviteCode = inviteCode;
            this.headImgPath = headImgPath;
        }
    }
}
