/*
 * One-shot global layout listener that, once the root view has been laid out, sets the footer
 * view's height to the root view's height.
 */
package com.fenteria.mystyle.ui.song;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final WhoSangAcitivity activity;

	LayoutSizeListener(WhoSangAcitivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so the resize runs on the first layout pass only, because the
		// requestLayout below starts another pass.
		activity.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
		activity.footerLayoutParams.height = activity.rootView.getHeight();
		activity.footerView.requestLayout();
	}
}
