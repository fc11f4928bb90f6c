package com.obtazo.library.lifecycle;

import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.interfaces.LoadMoreable;

/**
 * 加载更多UI接口声明
 */
public interface LoadMoreView extends LoadMoreable {
    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setHasMore(boolean hasMore);

    void showLoadMore();

    /** showLoadMore lets the view ask for the next page again. */
    @Override
    default void loadMoreComplete() {
        showLoadMore();
    }

    /**
     * RefreshableView declares the same signature, so PullRefreshView has one method.
     */
    DataListAdapter<?> getAbsAdapter();
}
