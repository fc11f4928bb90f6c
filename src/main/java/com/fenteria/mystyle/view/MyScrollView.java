/*
 * Forwards every scroll offset change, after ScrollView's own handling, to one optional listener.
 * The listener's onViewLayout callback receives scroll offsets here, not layout bounds.
 */
package com.fenteria.mystyle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obtazo.library.callback.OnViewLayoutListener;

/**
 * A scroll view that reports each scroll to a listener: (view, x, y, old x, old y).
 */
public class MyScrollView extends ScrollView {

	private OnViewLayoutListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnViewLayoutListener listener) {
		// Replaces any earlier listener; null stops the reports.
		onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onViewLayout(this, l, t, oldl, oldt);
		}
	}
}
