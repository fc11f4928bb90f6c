/*
 * Runs once before the first draw: it removes itself, makes the scroll content at least the scroll
 * view height plus three title bar heights so the page can scroll, and starts the title bar at 0.3
 * alpha.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.view.ViewTreeObserver;

class PersonalInfoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final PersonalInfoActivity activity;

	PersonalInfoPreDrawListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.titleBar.getViewTreeObserver().removeOnPreDrawListener(this);
		activity.scrollView.getChildAt(0).setMinimumHeight(
				activity.scrollView.getHeight() + activity.titleBar.getHeight() * 3);
		activity.titleBar.setAlpha(0.3f);
		// Returning false cancels this drawing pass, so the next pass lays out with the new
		// minimum height.
		return false;
	}
}
