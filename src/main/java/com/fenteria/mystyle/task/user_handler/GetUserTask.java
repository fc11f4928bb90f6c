/*
 * Logs a user in by account and password through userHandler/getUser and returns their UserInfo.
 * parseItemArray reads "items". Status "1" builds the profile from "playerMessages" and stores
 * "playerKey" as its session key. Every other status throws a RuntimeException with a message, so
 * no UserInfo is produced for it. GetUserRequet holds the fields sent to the server.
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
 * 通过账户和密码获取信息
 */
public final class GetUserTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/getUser";
    }

    public GetUserTask(Context context, GetUserRequet requet, DataCallback<UserInfo> callback)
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
        String status = jsonItem.optString("status");
        // Status is compared as a string; a numeric 1 in the JSON still matches, because optString
        // renders it as "1".
        if (status.equals("1"))
        {
            UserInfo userInfo = new UserInfo(jsonItem.optJSONObject("playerMessages"));
            // The session key sits beside "playerMessages" in "items", not inside it, so it is set
            // after the profile is built.
            userInfo.sessionkey = jsonItem.optString("playerKey");
            return userInfo;
        } else if (status.equals("2"))
        {
            throw new RuntimeException("密码错误!");
        } else if (status.equals("-1"))
        {
            throw new RuntimeException("用户不存在！");
        } else
        {
            // Any status other than "1", "2" or "-1" ends here, including an absent one.
            throw new RuntimeException("获取不到平台信息");
        }
    }

    public static final class GetUserRequet extends FenteriaRequest
    {
        public String accountName;// 账号
        public String password;// 密码
        public String logonDevice;// 登录设备
        public String channel;// 渠道
    }
}
