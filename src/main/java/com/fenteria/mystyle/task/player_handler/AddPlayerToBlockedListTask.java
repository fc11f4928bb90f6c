/*
 * Sends a PlayerSetBlockedList to playerHandler/addPlayerToBlockedList and reports a Boolean,
 * since parseJson hands the reply to parseItemArray, which returns true for any JSON.
 */
package com.fenteria.mystyle.task.player_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 添加玩家到玩家黑名单
 * <p/>
 */

public final class AddPlayerToBlockedListTask extends BaseResponseRequest<Boolean> {

    /**
     * The request type is nested in RemovePlayerFromBlockedListTask, so adding and removing send
     * the same two ids.
     */
    public AddPlayerToBlockedListTask(Context context, RemovePlayerFromBlockedListTask.PlayerSetBlockedList data) {
        super(context, data);

    }

    protected Boolean parseItemArray(JSONObject root) {
        return true;
    }

    @Override
    protected String getUrl() {
        return "playerHandler/addPlayerToBlockedList";
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }
}
