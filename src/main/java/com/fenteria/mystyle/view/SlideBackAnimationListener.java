/*
 * Second stage of hiding the back button. After the button's animate-out ends, it animates the
 * sliding view's left edge back to the title's left padding over 500 ms. HideAfterSlideListener
 * finishes the hide when that ends, and animating stays true until then.
 */
package com.fenteria.mystyle.view;

import android.animation.ObjectAnimator;
import android.view.animation.Animation;

final class SlideBackAnimationListener implements Animation.AnimationListener {
	final SearchTitleView searchTitleView;
	SlideBackAnimationListener(SearchTitleView searchTitleView) {
		this.searchTitleView = searchTitleView;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ObjectAnimator oa = ObjectAnimator.ofInt(searchTitleView.slidingView, "left", searchTitleView.getPaddingLeft());
        oa.setDuration(500);
        oa.addListener(new HideAfterSlideListener(this));
        oa.start();
	}
}
