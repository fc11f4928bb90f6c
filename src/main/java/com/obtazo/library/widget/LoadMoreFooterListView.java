/*
 * Adds a load-more footer to RefreshListView. The footer row holds a progress bar and text and
 * also serves as the bottom overscroll area. A trigger asks the load-more listener for more data
 * when scrolling nears the end. hasMore, loading and loadMoreable gate that trigger; the caller
 * reports results through setHasMore and clears the loading flag with showLoadMore before another
 * request can fire.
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
import com.obtazo.library.lifecycle.PullRefreshView;

public class LoadMoreFooterListView extends RefreshListView implements PullRefreshView {
	
	private ViewGroup footerContainer;
	
	private View contentLayout;
	
	private TextView loadMoreText;

	private ProgressBar loadMoreProgress;
	
	public OnLoadMoreListener loadMoreListener;
	
	private ViewGroup.LayoutParams contentParams;
	
	private boolean hasMore;
	
	private boolean loading;
	
	private boolean loadMoreable = true;
	
	public LoadMoreFooterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFooter();
	}

	public LoadMoreFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFooter();
	}

	public LoadMoreFooterListView(Context context, int blankHeaderHeight) {
		super(context, blankHeaderHeight);

		initFooter();
	}

	public LoadMoreFooterListView(Context context) {
		super(context);

		initFooter();
	}

	/**
	 * Called from every constructor after the parent is set up; the final canOverScrollBottom(0)
	 * sets the content row to its 1-pixel resting height.
	 */
	private void initFooter() {
        footerContainer = (ViewGroup) View.inflate(getContext(), R.layout.loadmore, null);
		
		loadMoreText = (TextView) footerContainer.findViewById(android.R.id.text1);
		
		loadMoreProgress = (ProgressBar) footerContainer.findViewById(android.R.id.progress);
		
		contentLayout = footerContainer.findViewById(R.id.contentLay);
		
		addFooterView(footerContainer);
		
		canOverScrollBottom(0);
	}
	
	/**
	 * Adds contentView to the footer, above the load-more row.
	 */
	public final void addViewAboveFooter(View contentView) {
		// bringToFront moves contentLayout to the end of the footer's child order, so each added
		// view sits before the load-more row.
		footerContainer.addView(contentView);
		
		contentLayout.bringToFront();
	}
	
	@Override
    protected final boolean canOverScrollBottom(int deltaY) {
		if (contentParams == null) {
			contentParams = contentLayout.getLayoutParams();
		}
		
		// The content row rests at 1 pixel and grows by the overscroll distance; for example,
		// deltaY 30 gives a height of 31. The method always returns false.
		int height = 1;
		
		BaseListAdapter<?> absAdapter = getAbsAdapter();
		
		// 第一项仍可见时底部不拉伸
		if (absAdapter != null && absAdapter.getCount() > 0 && getChildCount() - 1 == getLastVisiblePosition()) {
			deltaY = 0;
		}
		
		height += deltaY;
		
		// A layout is requested only when the height actually changes.
		if (contentParams.height != height) {
			contentParams.height = height;
			
			contentLayout.requestLayout();
		}
		
		return false;
    }
	
	@Override
	protected final void setAdapter(BaseListAdapter<?> absAdapter) {
		super.setAdapter(absAdapter);
	}
	
	@Override
	public final void showLoadMore() {
		loading = false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		// Fires when at most one item lies beyond the visible ones: first 10, 8 visible and 19 in
		// total gives 19 >= 19. Setting loading first stops later scroll events from firing again
		// until showLoadMore clears it.
		if (this.needParentOnScrollListener && loadMoreable && hasMore && !loading && loadMoreListener != null && (firstVisibleItem + visibleItemCount + 1) >= totalItemCount) {
			this.loading = true;
			
			loadMoreListener.onLoadMore(this);
		}
	}
	
	@Override
	public final void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		
		// The content row is shown on every update. The text is made visible here only when
		// load-more is enabled.
		contentLayout.setVisibility(View.VISIBLE);
		
		if (hasMore) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			
			loadMoreText.setText("正在加载更多");
		}
		else {
			loadMoreProgress.setVisibility(View.GONE);
			
			loadMoreText.setText("已无更多数据");
		}
		
		if (loadMoreable) {
			loadMoreText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Disabling hides both the text and the progress bar. Enabling shows only the text and leaves
	 * the progress bar as setHasMore last set it.
	 */
	public final void setLoadMoreable(boolean loadMoreable) {
		this.loadMoreable = loadMoreable;
		
		if (loadMoreable) {
			loadMoreText.setVisibility(View.VISIBLE);
		}
		else {
			loadMoreProgress.setVisibility(View.GONE);
			
			loadMoreText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
	}
}
