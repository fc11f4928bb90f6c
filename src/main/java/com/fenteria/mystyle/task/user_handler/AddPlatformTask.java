/*
 * Binds a third-party platform account to a user. The request names the app id, the player, the
 * platform type and whether this is the main account. parseJson does no field extraction and
 * passes the reply on as its JSON text.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 绑定第三方平台账号，返回整个应答文本
 */
public final class AddPlatformTask extends BaseResponseRequest {

    public AddPlatformTask(Context context, AddPlatformRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/addPlatform";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        // Callers read result and items.status from the whole reply themselves.
        return json.toString();
    }

    public static final class AddPlatformRequest extends FenteriaRequest {
        public String appid;
        public String playerId;
        /**
         * "1" 主账号, "0" 普通绑定
         */
        public String isPrimary;
        /**
         * 平台类型
         */
        public String useType;
    }
}
