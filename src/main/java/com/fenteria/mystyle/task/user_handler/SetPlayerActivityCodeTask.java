/*
 * Sets a player's avatar code through userHandler/setPlayerActivityCode. It returns the integer
 * "status" from "items" without checking it. SetPlayerActivityCodeRequest takes the player id and
 * code value, while codeType starts at 1 and is not touched by the constructor.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 设置玩家 形象代码
 */
public final class SetPlayerActivityCodeTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/setPlayerActivityCode";
    }

    public SetPlayerActivityCodeTask(Context context, SetPlayerActivityCodeRequest requet, DataCallback<Integer> callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected Integer parseItemArray(JSONObject root)
    {
        final JSONObject jsonItem = root.optJSONObject("items");
        // An absent status reads as 0, so the caller cannot tell a missing field from a real 0.
        int status = jsonItem.optInt("status");
        return status;
    }

    public static final class SetPlayerActivityCodeRequest extends FenteriaRequest
    {
        public String playerId;// 用户iD
        public String codeValue; // 形象ID
        /**
         * The field is public, so a caller may change the type before sending; otherwise 1 is
         * sent.
         */
        public int codeType = 1;// 形象类型

        /**
         * The capitalised parameter CodeValue fills the field codeValue.
         */
        public SetPlayerActivityCodeRequest(String playerId, String CodeValue)
        {
            super();
            this.playerId = playerId;
            this.codeValue = CodeValue;
        }
    }
}
