/*
 * Turns area display on or off for a player through userHandler/setPlayerArea. It returns the
 * server's "isShowArea" from "items" as an Integer. The request holds the player id and an int
 * flag, both set by its constructor.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 设置玩家 区域
 */
public final class SetPlayerAreaTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
        showLoading = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/setPlayerArea";
    }

    public SetPlayerAreaTask(Context context, SetPlayerAreaRequet requet, DataCallback<Integer> callback)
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
        // The result is taken from the reply, not copied from the request, so the caller sees the
        // value the server reports. An absent field reads as 0.
        int isShowArea = jsonItem.optInt("isShowArea"); // 是否显示区域
        return isShowArea;
    }

    public static final class SetPlayerAreaRequet extends FenteriaRequest
    {
        public String playerId;// 用户ID
        /**
         * The flag is an int rather than a boolean and is sent exactly as given; no range is
         * checked here.
         */
        public int isShowArea;// 是否显示区域

        public SetPlayerAreaRequet(String playerId, int isShowArea)
        {
            super();
            this.playerId = playerId;
            this.isShowArea = isShowArea;
        }

    }
}
