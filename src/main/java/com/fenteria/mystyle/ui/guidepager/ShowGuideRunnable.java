/*
 * Fades the activity's loading image in and makes it visible; GuideWebActivity posts it after each
 * page load.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.view.View;

import com.obtazo.library.util.AnimationUtils;

class ShowGuideRunnable implements Runnable {
	
	final GuideWebActivity activity;

	ShowGuideRunnable(GuideWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AnimationUtils.animateIn(activity.loadingImage, 500);
		activity.loadingImage.setVisibility(View.VISIBLE);
	}
}
