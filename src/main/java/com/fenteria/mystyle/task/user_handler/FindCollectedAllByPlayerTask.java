/*
 * Loads every friend a player follows through BaseLoadMoreRequest with element type Player,
 * reporting to a DataCallback. The request adds only playerId to the inherited paging fields, and
 * parsing is left to the base class.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

/**
 * 获取用户关注的全部好友
 */
public final class FindCollectedAllByPlayerTask extends BaseLoadMoreRequest<Player> {

    public FindCollectedAllByPlayerTask(Context context, FindCollectedAllByPlayerRequest request,
            DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/findCollectedAllByPlayer";
    }

    public static final class FindCollectedAllByPlayerRequest extends LoadMoreRequest {
        public String playerId;
    }
}
