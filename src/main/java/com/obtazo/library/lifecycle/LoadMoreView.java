package com.obtazo.library.lifecycle;

import com.obtazo.library.callback.OnLoadMoreListener;

/**
 * 加载更多UI接口声明
 */
public interface LoadMoreView {
    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setHasMore(boolean hasMore);

    void showLoadMore();

    /**
     * RefreshableView declares the same signature, so PullRefreshView has one method.
     */
    DataListAdapter<?> getAbsAdapter();
}
