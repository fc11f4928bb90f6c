/*
 * Lets screens take load-more requests as a LoadMoreable: the default onLoadMore casts the view,
 * which throws unless it also implements LoadMoreable.
 */
package com.obtazo.library.listener;

import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.lifecycle.LoadMoreView;

/**
 * callback.OnLoadMoreListener under the name the app's screens use.
 */
public interface OnLoadMoreListener extends com.obtazo.library.callback.OnLoadMoreListener {

	void onLoadMore(LoadMoreable loadMoreable);

	@Override
	default void onLoadMore(LoadMoreView view) {
		onLoadMore((LoadMoreable) view);
	}
}
