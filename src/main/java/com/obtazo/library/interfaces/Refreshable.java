package com.obtazo.library.interfaces;

import com.obtazo.library.callback.OnRefreshListener;

/**
 * A list that can be pulled down to refresh; refreshComplete ends the refresh it started.
 */
public interface Refreshable extends AdapterViewInterface {
	void setOnRefreshListener(OnRefreshListener listener);

	void refreshComplete();
}
