/*
 * Pages Player records from the find-super-focus endpoint into a ReFreshListView. The paging
 * request carries a page size and a uid. Parsing is left to BaseLoadMoreRequest, because this
 * class overrides only init and getUrl.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.widget.ReFreshListView;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 名人记录列表
 */
public final class FindSuperFocusTask extends BaseLoadMoreRequest<Player> {

    public FindSuperFocusTask(ReFreshListView pullRefreshView, FindSuperFocusRequest helper) {
        super(pullRefreshView, helper);
    }

    @Override
    protected void init() {
        showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/findSuperFocus";
    }

    /**
     * 找到明星
     */
    public static final class FindSuperFocusRequest extends LoadMoreRequest {
        public String uid;

        /**
         * count is the page-size field inherited from LoadMoreRequest; uid is sent alongside it.
         */
        public FindSuperFocusRequest(int count, String uid) {
            this.count = count;
            this.uid = uid;
        }
    }
}
