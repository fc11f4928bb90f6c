/*
 * Positions homeHint once, just before it is drawn, relative to the left edge of doubanIcon.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obtazo.library.util.DisplayUtil;

class LayoutMarginPreDrawListener implements ViewTreeObserver.OnPreDrawListener{

	final UploadCompositionActivity activity;

	LayoutMarginPreDrawListener(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so the margin is computed on only one pass.
		activity.homeHint.getViewTreeObserver().removeOnPreDrawListener(this);
		// centre the hint over the douban icon
		((RelativeLayout.LayoutParams) activity.homeHint.getLayoutParams()).leftMargin = (activity.doubanIcon
				.getLeft() - activity.homeHint.getWidth() / 2)
				- DisplayUtil.dpToPxInt(5F);
		// Margin is the icon's left minus half the hint width minus 5dp: a left of 300, a width of
		// 120 and 5dp as 10px give 230. Returning false skips this frame so the new margin applies
		// on the next pass.
		activity.homeHint.requestLayout();
		return false;
	}
}
