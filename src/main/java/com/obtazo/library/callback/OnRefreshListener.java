/*
 * Callback that gets the refreshable view whose refresh was triggered.
 */
package com.obtazo.library.callback;

import com.obtazo.library.lifecycle.RefreshableView;

/**
 * 刷新事件回调
 */
public interface OnRefreshListener {
    void onRefresh(RefreshableView view);
}
