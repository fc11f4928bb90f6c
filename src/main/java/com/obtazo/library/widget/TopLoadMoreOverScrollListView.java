/*
 * List that asks for more items when scrolled to its very top. onScroll fires the
 * OnLoadMoreListener once and sets loading. showLoadMore clears loading so the next arrival at the
 * top can fire again. An optional header, enabled by setNeedHeadView before setAdapter, is shown
 * or hidden by setHasMore.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.obtazo.library.R;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.LoadMoreView;

public final class TopLoadMoreOverScrollListView extends OverScrollListView implements LoadMoreView {
    /** header of load more */
    private View loadMoreHeader;
    private boolean needHeadView, loading, hasMore;

    public OnLoadMoreListener loadMoreListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the inherited needParentOnScrollListener flag is set, more data exists,
        // no load is in flight and a listener is set. The first item must sit exactly at the top
        // edge, so a first row at top -5 does not fire. loading is set before the call, so further
        // scroll callbacks during the load stay quiet.
        if (needParentOnScrollListener && hasMore && !loading && loadMoreListener != null && getChildCount() > 0 && firstVisibleItem == 0 && getChildAt(0).getTop() == 0) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    private void init() {

    }

    public TopLoadMoreOverScrollListView(Context context) {
        super(context);
        init();
    }

    public TopLoadMoreOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopLoadMoreOverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void showLoadMore() {
        // Only re-arms onScroll; it changes no view.
        loading = false;
    }

    @Override
    public void setAdapter(BaseListAdapter<?> adapter) {
        // The header is added once, before super.setAdapter, because older ListView versions
        // reject headers added after an adapter.
        if (needHeadView && loadMoreHeader == null) {// lazy insert head view
            loadMoreHeader = View.inflate(getContext(), R.layout.loadmore, null);
            addHeaderView(loadMoreHeader, null, false);
        }
        super.setAdapter(adapter);
        post(new ScrollToBottomTask(this));
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Needs the header to have layout params. Hiding shifts it up by its own height and marks
        // it GONE; showing restores zero padding.
        if (needHeadView && loadMoreHeader != null && loadMoreHeader.getLayoutParams() != null) {
            if (hasMore) {
                loadMoreHeader.setPadding(0, 0, 0, 0);
                loadMoreHeader.setVisibility(View.VISIBLE);
            } else {
                loadMoreHeader.setPadding(0, -loadMoreHeader.getHeight(), 0, 0);
                loadMoreHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * only if firstly need show head, by invoking this method from the very
     * beginning,
     * the view will be added while finally call setAdapter method.
     */
    public void setNeedHeadView(boolean needHeadView) {
        this.needHeadView = needHeadView;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
