package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

/**
 * Records the player locally after a successful unblock. A failure is shown and restores isIgnore.
 */
final class BlockRemoveCallback implements DataCallback<Boolean> {

    final Player player;

    BlockRemoveCallback(Player player) {

        this.player = player;
    }

    @Override
    public void onSuccess(Boolean data) {

    }

    @Override
    public void notifyError(String message, int statusCode) {
        // unblockPlayer has already cleared isIgnore; the player is still blocked.
        player.isIgnore = true;
        ToastUtils.show2(message);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onUpdate(Boolean data) {
        ToastUtils.showLong("取消黑名单成功");
        // Saves the player with isIgnore already set to false by unblockPlayer.
        PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
        dao.save(player, false);
        dao.close();
    }


}
