package com.obtazo.library.listener;

import android.view.View;

/**
 * Told when a scrolling view moves, with its new and old scroll position.
 */
public interface OnScrollListener {
	void onScroll(View view, int l, int t, int oldl, int oldt);
}
