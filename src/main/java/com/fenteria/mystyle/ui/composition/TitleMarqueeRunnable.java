/*
 * Makes the song title scroll as a marquee. It turns on focusability and marquee ellipsizing, then
 * selects the view, because a TextView marquee only moves while the view is selected or focused.
 */
package com.fenteria.mystyle.ui.composition;

import android.text.TextUtils;

final class TitleMarqueeRunnable implements Runnable {

	final CompositionActivity activity;

	TitleMarqueeRunnable(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.songTitleView != null) {
			activity.songTitleView.setFocusable(true);
			activity.songTitleView.setFocusableInTouchMode(true);
			activity.songTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			activity.songTitleView.setSelected(true);
		}
	}

}
