/*
 * Turns a no-argument refresh listener into the library's refresh callback, which passes the
 * refreshing view.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obtazo.library.lifecycle.RefreshableView;

/**
 * Pull-to-refresh list with a load-more footer whose refresh listener takes no arguments.
 */
public class XListView extends LoadMoreFooterListView {

	public interface OnRefreshListener extends OnRefreshCallback {
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		// A null listener clears the inherited one instead of being wrapped; the wrapper drops the
		// view argument and calls onRefresh().
		super.setOnRefreshListener(listener == null ? null : new com.obtazo.library.callback.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableView view) {
				listener.onRefresh();
			}
		});
	}
}
