/*
 * Keeps the search title's back button from being drawn at first. At the first pre-draw it removes
 * itself so it runs only once, sets the button GONE and returns false to cancel that draw.
 */
package com.fenteria.mystyle.view;

import android.view.View;
import android.view.ViewTreeObserver;

final class HideOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
	final SearchTitleView searchTitleView;
	HideOnPreDraw(SearchTitleView searchTitleView) {
		this.searchTitleView = searchTitleView;
	}
	@Override
	public boolean onPreDraw() {
		searchTitleView.backButton.getViewTreeObserver().removeOnPreDrawListener(this);
		searchTitleView.backButton.setVisibility(View.GONE);
		return false;
	}
}
