/*
 * One-shot pre-draw listener that makes the activity's web view a square with each side equal to
 * the screen width. It removes itself before measuring, so it runs once. It then loads the local
 * photo page only when the size had to change.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obtazo.library.util.DisplayUtil;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final CompositionActivity activity;

	PreDrawListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.webView.getViewTreeObserver().removeOnPreDrawListener(this);
		ViewGroup.LayoutParams params = activity.webView.getLayoutParams();
		if (activity.webView.getWidth() != DisplayUtil.getScreenWidth()
				|| activity.webView.getHeight() != DisplayUtil.getScreenWidth()) {
			params.height = DisplayUtil.getScreenWidth();
			params.width = DisplayUtil.getScreenWidth();
			activity.webView.setLayoutParams(params);
			activity.webView.loadUrl("file:///android_asset/defualt/photo.html");
		}
		// Returning true lets the current draw go ahead.
		return true;
	}

}
