/*
 * Scrolls a MainTitleView once to the index given by setRankings, at the next pre-draw. It
 * unregisters itself, scrolls to index times pageWidth and returns false to skip that frame.
 */
package com.fenteria.mystyle.view;

import android.view.ViewTreeObserver;

final class ScrollToIndexOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
	final int index;
	final MainTitleView titleView;
	ScrollToIndexOnPreDraw(MainTitleView titleView, int index) {
		this.titleView = titleView;
		this.index = index;
	}
	@Override
	public boolean onPreDraw() {
		titleView.getViewTreeObserver().removeOnPreDrawListener(this);
		titleView.scrollTo(index*titleView.pageWidth, 0);
		return false;
	}
}
