/*
 * Every constructor hands its arguments unchanged to LoadMoreFooterListView, including the blank
 * header height, and the class adds no members of its own.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新的ListView
 */
public final class ReFreshListView extends LoadMoreFooterListView {

	public ReFreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReFreshListView(Context context) {
		super(context);
	}

	public ReFreshListView(Context context, int blankHeaderHeight) {
		super(context, blankHeaderHeight);
	}

}
