/*
 * Last step of hiding the search title's back button. When the sliding view's slide back to the
 * left padding ends, it sets the back button GONE and clears the shared animating flag, so later
 * show or hide calls run again instead of being retried.
 */
package com.fenteria.mystyle.view;

import android.animation.Animator;
import android.view.View;

final class HideAfterSlideListener implements Animator.AnimatorListener {
	final SlideBackAnimationListener slideBack;
	HideAfterSlideListener(SlideBackAnimationListener slideBack) {
		this.slideBack = slideBack;
	}
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		slideBack.searchTitleView.backButton.setVisibility(View.GONE);
		slideBack.searchTitleView.animating = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
