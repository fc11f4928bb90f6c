package com.obtazo.library.lifecycle;

import android.content.Context;

import com.obtazo.library.callback.OnRefreshListener;

public interface RefreshableView {
    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * LoadMoreView declares the same signature; PullRefreshView merges the two.
     */
    DataListAdapter<?> getAbsAdapter();

    void finishRefresh();

    Context getContext();

    boolean isRefreshing();
}
