/*
 * Sends a PlayerSetBlockedList to playerHandler/removePlayerFromBlockedList and reports a Boolean.
 * parseJson delegates to parseItemArray, which returns true whatever the JSON holds. The nested
 * PlayerSetBlockedList is also the body AddPlayerToBlockedListTask sends.
 */
package com.fenteria.mystyle.task.player_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 从黑名单列表中删除玩家
 * <p/>
 */

public class RemovePlayerFromBlockedListTask extends BaseResponseRequest<Boolean> {

    public RemovePlayerFromBlockedListTask(Context context, PlayerSetBlockedList data) {
        super(context, data);

    }

    protected Boolean parseItemArray(JSONObject root) {
        return true;
    }

    @Override
    protected String getUrl() {
        return "playerHandler/removePlayerFromBlockedList";
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }

    /**
     * Both ids are public and set only in the constructor, and neither is checked for null here.
     */
    public static final class PlayerSetBlockedList extends FenteriaRequest {

        public String playerId;
        public String blockedPlayerId;

        public PlayerSetBlockedList(String playerId, String blockedPlayerId) {
            super();
            this.playerId = playerId;
            this.blockedPlayerId = blockedPlayerId;
        }

    }
}
