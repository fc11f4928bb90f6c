package com.obtazo.library.listener;

import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.lifecycle.RefreshableView;

/**
 * callback.OnRefreshListener under the name the app's screens use: onHeaderRefresh when the
 * list is pulled down.
 */
public interface OnRefreshListener extends com.obtazo.library.callback.OnRefreshListener {

	void onHeaderRefresh(Refreshable refreshable);

	@Override
	default void onRefresh(RefreshableView view) {
		onHeaderRefresh(view);
	}
}
