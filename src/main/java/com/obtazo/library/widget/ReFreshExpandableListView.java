/*
 * Adds no behaviour: each constructor passes its arguments unchanged to RefreshExpandableListView.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新的ExpandableListView
 */
public final class ReFreshExpandableListView extends RefreshExpandableListView {

	public ReFreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReFreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReFreshExpandableListView(Context context) {
		super(context);
	}

}
