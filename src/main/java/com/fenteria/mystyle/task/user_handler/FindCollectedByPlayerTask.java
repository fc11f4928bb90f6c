/*
 * Loads a following or follower list into a ReFreshListView, depending on which id the request
 * sets. Both constructors bind the list view, and the second also passes a DataCallback. init
 * turns on the progress display, and parsing into Player objects is left to BaseLoadMoreRequest.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

/**
 * 关注/粉丝列表：playerId 取其关注的人，playerFocusId 取关注他的人
 */
public final class FindCollectedByPlayerTask extends BaseLoadMoreRequest<Player> {

    public FindCollectedByPlayerTask(ReFreshListView listView, FindCollectedByPlayerRequest request) {
        super(listView, request);
    }

    public FindCollectedByPlayerTask(ReFreshListView listView, FindCollectedByPlayerRequest request,
            DataCallback callback) {
        // Use this form when the caller also needs the loaded data or errors besides the list
        // view.
        super(listView, request, callback);
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "userHandler/findCollectedByPlayer";
    }

    public static final class FindCollectedByPlayerRequest extends LoadMoreRequest {
        /**
         * 关注者id
         */
        public String playerId;
        /**
         * 被关注者id
         */
        public String playerFocusId;
    }
}
