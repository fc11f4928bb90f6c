/*
 * Wraps a LoadMoreGridView that init creates and installs as the PullToRefreshLayout content.
 * Every adapter, load-more and has-more call is forwarded to that grid.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.PullRefreshView;

/**
 * 支持下拉刷新、上拉加载更多的GridView
 */
public final class ReFreshGridView extends PullToRefreshLayout implements PullRefreshView {

	private LoadMoreGridView gridView;

	public ReFreshGridView(Context context) {
		super(context);
		init(null);
	}

	public ReFreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		gridView = new LoadMoreGridView(getContext());
		setContentView(gridView);
	}

	@Override
	public void showLoadMore() {
		gridView.showLoadMore();
	}

	/**
	 * This and getAdapter both return the grid's adapter.
	 */
	@Override
	public BaseListAdapter<?> getAbsAdapter() {
		return gridView.getAdapter();
	}

	public BaseListAdapter<?> getAdapter() {
		return gridView.getAdapter();
	}

	public LoadMoreGridView getGridView() {
		return gridView;
	}

	public void setAdapter(BaseListAdapter<?> adapter) {
		gridView.setAdapter(adapter);
	}

	@Override
	public void setHasMore(boolean hasMore) {
		gridView.setHasMore(hasMore);
	}

	@Override
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		gridView.setOnLoadMoreListener(listener);
	}
}
