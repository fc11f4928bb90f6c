/*
 * Sends userHandler/setAttentionToChorusOwner for a player together with the id string in
 * playerIds, and reports the outcome as a Boolean. parseItemArray ignores the response body and
 * returns true for any reply that reaches parsing. init calls super.init() first and then sets
 * showLoading.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/*
 * 添加关注
 */
public class SetAttentionToChorusOwnerTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        super.init();
        showLoading = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/setAttentionToChorusOwner";
    }

    public SetAttentionToChorusOwnerTask(Context context, SetAttentionToChorusOwnerRequest requet,
            DataCallback<Boolean> callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected Boolean parseItemArray(JSONObject root)
    {
        return true;
    }

    public static final class SetAttentionToChorusOwnerRequest extends FenteriaRequest
    {

        /**
         * With this constructor declared there is no no-argument one, so both ids must be supplied
         * when the request is made.
         */
        public SetAttentionToChorusOwnerRequest(String playerId, String playerIds)
        {
            this.playerId = playerId;
            this.playerIds = playerIds;
        }

        public String playerId; // 用户ID
        /**
         * All target ids travel in this single string, exactly as the caller formats them.
         */
        public String playerIds; // 歌曲创建者ID
    }
}
