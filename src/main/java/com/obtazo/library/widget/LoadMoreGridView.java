/*
 * A GridView that asks its OnLoadMoreListener for more data when the user scrolls near the end,
 * and tells its BaseListAdapter to stop or prefetch loading as scrolling starts and stops.
 * setAdapter registers adapterObserver, keeps the adapter in a field and installs this view as its
 * own scroll listener, so onScroll and onScrollStateChanged run only after setAdapter. The loading
 * flag blocks repeat callbacks: onScroll sets it, showLoadMore clears it, and setHasMore gates the
 * whole check.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obtazo.library.R;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.LoadMoreView;

public final class LoadMoreGridView extends GridView implements AbsListView.OnScrollListener, LoadMoreView {
    private boolean loading;
    private DataSetObserver adapterObserver = new LoadMoreGridObserver(this);
    private boolean hasMore;

    BaseListAdapter<?> adapter;

    public LoadMoreGridView(Context context) {
        super(context);
        init();
    }

    public LoadMoreGridView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setCacheColorHint(0);
        this.setSelector(R.color.transparent);
    }

    public OnLoadMoreListener loadMoreListener;

    @Override
    public void showLoadMore() {
        loading = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public DataListAdapter<?> getAbsAdapter() {
        return adapter;
    }

    @Override
    public BaseListAdapter<?> getAdapter() {
        return (BaseListAdapter<?>) super.getAdapter();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && loadMoreListener != null) {
            // first plus visible is the position just past the last visible item, so this fires
            // when at most one item is below the screen. Example: first 20, visible 9 and total 30
            // give 30 >= 30.
            if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter != null)
            switch (scrollState) {
                // A touch scroll or a fling stops loading. On idle the adapter prefetches only the
                // visible position range.
                case OnScrollListener.SCROLL_STATE_FLING:
                    adapter.stopLoading();
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE:
                    adapter.prefetch(getFirstVisiblePosition(),
                            getLastVisiblePosition());
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adapter.stopLoading();
                    break;
            }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Because of this cast, every adapter given must be a BaseListAdapter or a
        // ClassCastException is thrown; getAdapter relies on the same cast.
        setAdapter((BaseListAdapter<?>) adapter);
    }

    public void setAdapter(BaseListAdapter<?> adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(adapterObserver);
        // The old adapter is unregistered first so that it stops notifying this view.
        if (adapter != null)
            adapter.registerDataSetObserver(adapterObserver);
        this.adapter = adapter;
        super.setAdapter(adapter);
        setOnScrollListener(this);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
