/*
 * A list view with over-scroll that adds a footer showing either a progress bar with a loading
 * hint or a no-more-data hint. It asks its OnLoadMoreListener for more data when the user scrolls
 * near the end. canOverScrollBottom stretches the footer's content area to match the bottom
 * over-scroll distance and is first called from init. onScroll fires once per load by setting
 * loading, which showLoadMore clears, and it runs only while hasMore and loadMoreable are true.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtazo.library.R;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.LoadMoreView;

public class LoadMoreOverScrollListView extends OverScrollListView implements
        LoadMoreView {

    private View contentLayout;
    private ViewGroup.LayoutParams contentLayoutParams;
    private boolean loadMoreable = true;
    private boolean loading;
    private ViewGroup footerView;
    private ProgressBar loadMoreProgress;
    private TextView hintText;
    public OnLoadMoreListener loadMoreListener;
    private boolean hasMore;

    public LoadMoreOverScrollListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreOverScrollListView(Context context, int blankHeaderHeight) {
        super(context, blankHeaderHeight);
        init();
    }

    public LoadMoreOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreOverScrollListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        footerView = (ViewGroup) View.inflate(getContext(),
                R.layout.loadmore, null);
        hintText = (TextView) footerView.findViewById(android.R.id.text1);
        loadMoreProgress = (ProgressBar) footerView
                .findViewById(android.R.id.progress);
        contentLayout = footerView.findViewById(R.id.contentLay);
        this.addFooterView(footerView);
        canOverScrollBottom(0);
    }

    @Override
    protected boolean canOverScrollBottom(int scrollSize) {
        // The params are read once and then edited in place, so height changes apply to the same
        // object that contentLayout lays out with.
        if (contentLayoutParams == null) {
            contentLayoutParams = contentLayout.getLayoutParams();
        }
        // The last visible position equals the child count minus one only when the first visible
        // position is 0. In that case, with a non-empty adapter, the footer is not stretched.
        if (getAbsAdapter() != null && getAbsAdapter().getCount() > 0
                && getChildCount() - 1 == getLastVisiblePosition()) {
            scrollSize = 0;
        }
        // Adding 1 keeps the height at least 1 px. For example, a 40 px over-scroll gives 41, and
        // requestLayout runs only when the height actually changes.
        scrollSize = scrollSize + 1;
        if (contentLayoutParams.height != scrollSize) {
            contentLayoutParams.height = scrollSize;
            contentLayout.requestLayout();
        }
        return false;
    }

    @Override
    public void showLoadMore() {
        loading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (hasMore && loadMoreable && !loading && loadMoreListener != null) {
            if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }

    }

    @Override
    protected void setAdapter(BaseListAdapter<?> adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        contentLayout.setVisibility(View.VISIBLE);
        // The hint texts read "loading more" and "no more data".
        if (hasMore) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            hintText.setText("正在加载更多");
        } else {
            loadMoreProgress.setVisibility(View.GONE);
            hintText.setText("已无更多数据");
        }
    }

    public void setLoadMoreable(boolean loadMoreable) {
        this.loadMoreable = loadMoreable;
        // Turning it back on shows only the hint; the progress bar keeps whatever visibility
        // setHasMore last gave it.
        if (loadMoreable) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            loadMoreProgress.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
