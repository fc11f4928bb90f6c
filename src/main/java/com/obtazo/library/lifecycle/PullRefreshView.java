package com.obtazo.library.lifecycle;

/**
 * 同时支持加载更多和刷新
 */
public interface PullRefreshView extends LoadMoreView, RefreshableView {
}
