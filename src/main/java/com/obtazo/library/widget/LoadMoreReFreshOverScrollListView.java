package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Over-scrolling list that refreshes when pulled down and loads more at its end: the
 * LoadMoreFooterListView the K-god list builds in code.
 */
public class LoadMoreReFreshOverScrollListView extends LoadMoreFooterListView {

	public LoadMoreReFreshOverScrollListView(Context context) {
		super(context);
	}

	public LoadMoreReFreshOverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
