/*
 * Animates the main activity's notice container from a given start height to its newly measured
 * height over 400 ms, with the activity receiving updates and end events.
 */
package com.fenteria.mystyle.ui;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

class MainLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final MainActivity activity;

	final int startHeight;

	MainLayoutPreDrawListener(MainActivity activity, int startHeight) {
		this.activity = activity;
		this.startHeight = startHeight;
	}

	@Override
	public boolean onPreDraw() {
		// It unregisters on the first pre-draw so that later frames don't start more animators.
		activity.noticeContainer.getViewTreeObserver().removeOnPreDrawListener(this);
		ValueAnimator animator = ValueAnimator.ofInt(startHeight, activity.noticeContainer.getHeight());
		animator.setDuration(400);
		animator.addUpdateListener(activity);
		animator.addListener(activity);
		animator.start();
		// Returning false skips this one frame.
		return false;
	}
}
