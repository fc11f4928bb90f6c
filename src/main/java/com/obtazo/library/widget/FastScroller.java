/*
 * A Scroller that runs every startScroll for its public duration field, 400 ms unless changed, so
 * callers cannot choose their own length.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 加速器
 */
public final class FastScroller extends Scroller {
	/**
	 * 持续时间，毫秒
	 */
	public int duration = 400;

	public FastScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
