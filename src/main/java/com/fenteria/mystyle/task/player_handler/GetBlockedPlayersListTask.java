/*
 * Loads a paged list of blocked players from playerHandler/getBlockedPlayers and caches each one
 * locally. The base class parses the items. The parseItems override then flags every returned
 * Player with isIgnore and saves it through a PlayerDao keyed by the current user's uid before the
 * list is returned. The constructors let the task run against a Context or a PullRefreshView, with
 * or without a callback.
 */
package com.fenteria.mystyle.task.player_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取黑名单列表
 * <p/>
 */

public class GetBlockedPlayersListTask extends BaseLoadMoreRequest<Player> {

    public GetBlockedPlayersListTask(Context context, GetBlockedPlayersListRequest data,
                                     DataCallback<ArrayList<Player>> callback) {
        super(context, data, callback);
    }

    public GetBlockedPlayersListTask(PullRefreshView prv, GetBlockedPlayersListRequest data,
                                     DataCallback<ArrayList<Player>> callback) {
        super(prv, data, callback);
    }

    public GetBlockedPlayersListTask(PullRefreshView prv, GetBlockedPlayersListRequest data) {
        super(prv, data);
    }

    /**
     * Paged request that adds only playerId; the paging fields come from LoadMoreRequest.
     */
    public static final class GetBlockedPlayersListRequest extends LoadMoreRequest {

        public String playerId;

        public GetBlockedPlayersListRequest(String playerId) {
            this.playerId = playerId;
        }

    }

    @Override
    protected String getUrl() {
        return "playerHandler/getBlockedPlayers";
    }

    @Override
    protected ArrayList<Player> parseItems(JSONObject root) {
        // Parsing is left to BaseLoadMoreRequest, and a null or empty result skips the block, so
        // no PlayerDao is created or closed.
        ArrayList<Player> result = super.parseItems(root);
        if (result != null && result.size() > 0) {
            PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
            for (Player player : result) {
                // isIgnore is set before savePlayer so the stored copy carries the flag too.
                player.isIgnore = true;
                dao.savePlayer(player, false);
            }
            dao.close();
        }
        return result;
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItems(root);
    }
}
