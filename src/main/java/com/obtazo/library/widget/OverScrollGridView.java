package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.obtazo.library.util.DisplayUtil;

/**
 * Grid that can be pulled past its top and bottom by up to 60dp and springs back when let go.
 */
public class OverScrollGridView extends GridView {

	private int maxOverScroll;

	public OverScrollGridView(Context context) {
		super(context);
		init();
	}

	public OverScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maxOverScroll = DisplayUtil.dpToPxInt(60);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setFadingEdgeLength(0);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScroll, isTouchEvent);
	}
}
