package com.fenteria.mystyle.ui.composition;

import android.view.View;

/**
 * Posted after a share so the screen returns to the video at the top.
 */
final class ScrollToTopRunnable implements Runnable {
	final CompositionActivity activity;

	ScrollToTopRunnable(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && activity.scrollView != null) {
			activity.scrollView.fullScroll(View.FOCUS_UP);
		}
	}
}
