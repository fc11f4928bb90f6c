/*
 * Callback a load-more view calls when it wants the next page of data.
 */
package com.obtazo.library.callback;

import com.obtazo.library.lifecycle.LoadMoreView;

/**
 * 加载更多回调事件
 */
public interface OnLoadMoreListener {
    void onLoadMore(LoadMoreView view);
}
