package com.obtazo.library.interfaces;

import com.obtazo.library.callback.OnLoadMoreListener;

/**
 * A list that asks for its next page at the end; loadMoreComplete lets it ask again.
 */
public interface LoadMoreable {
	void setOnLoadMoreListener(OnLoadMoreListener listener);

	void setHasMore(boolean hasMore);

	void loadMoreComplete();
}
