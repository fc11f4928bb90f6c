/*
 * Resets a password through userHandler/mobilePasswordReset using an account, a new password, an
 * SMS code and a device, and returns the logged-in UserInfo. parseItemArray reads the integer
 * "status" of "items". Status 1 builds the profile from "playerMessages", with "playerKey" as its
 * session key. Every other value throws a RuntimeException whose message depends on the code.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 密码重置
 */
public final class PasswordResetTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/mobilePasswordReset";
    }

    public PasswordResetTask(Context context, PasswordResetRequest requet, DataCallback<UserInfo> callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected UserInfo parseItemArray(JSONObject root)
    {
        final JSONObject jsonItem = root.optJSONObject("items");
        // optInt gives 0 when status is absent, so a missing status is reported the same way as
        // status 0.
        int status = jsonItem.optInt("status");
        if (status == 1)
        {
            UserInfo userInfo = new UserInfo(jsonItem.optJSONObject("playerMessages"));
            userInfo.sessionkey = jsonItem.optString("playerKey");
            return userInfo;
        } else
        {
            // Statuses outside 0, 2, 3 and 4 keep this initial text, so the exception for them
            // carries an empty message.
            String text = "";
            if (status == 0)
            {
                text = "手机号不存在请注册";
            } else if (status == 2)
            {
                text = "验证码错误";
            } else if (status == 3)
            {
                text = "验证码已经过期";
            } else if (status == 4)
            {
                text = "参数有误";
            }
            throw new RuntimeException(text);
        }

    }

    public static final class PasswordResetRequest extends FenteriaRequest
    {
        public String accountName;// 账号
        public String password;// 密码
        public String sign;// 短信验证码
        public String logonDevice;// 登陆设备
    }
}
