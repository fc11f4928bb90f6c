/*
 * Handles the reply to the request ListItemViews.blockPlayer sends to add a player to the blocked
 * list. On update it shows a success toast and saves the player, whose isIgnore is already true,
 * for the logged-in user. An error only shows its message.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

final class BlockAddCallback implements DataCallback<Boolean> {

    final Player player;

    BlockAddCallback(Player player) {

        this.player = player;
    }

    @Override
    public void onSuccess(Boolean data) {

    }

    @Override
    public void notifyError(String message, int statusCode) {
        ToastUtils.show2(message);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onUpdate(Boolean data) {
        ToastUtils.showLong("加入黑名单成功");

        // A new DAO is opened for each reply, keyed by the current user's uid, and closed right
        // after the save.
        PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
        dao.save(player, false);
        dao.close();
    }


}
