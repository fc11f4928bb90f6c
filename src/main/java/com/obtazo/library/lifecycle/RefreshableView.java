/*
 * View contract for pull-to-refresh: a refresh listener, a list adapter, a context, and two ways
 * to end a refresh.
 */
package com.obtazo.library.lifecycle;

import android.content.Context;

import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.interfaces.Refreshable;

public interface RefreshableView extends Refreshable {
    void setOnRefreshListener(OnRefreshListener listener);

    DataListAdapter<?> getAbsAdapter();

    void finishRefresh();

    Context getContext();

    boolean endRefresh();

    /** endRefresh ends a running refresh. */
    @Override
    default void refreshComplete() {
        // The boolean that endRefresh returns is dropped here.
        endRefresh();
    }
}
