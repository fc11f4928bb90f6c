package com.obtazo.library.lifecycle;

import com.obtazo.library.interfaces.LoadMoreRefreshable;

/**
 * 同时支持加载更多和刷新
 */
public interface PullRefreshView extends LoadMoreView, RefreshableView, LoadMoreRefreshable {
}
