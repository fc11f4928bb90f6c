/*
 * Finishes showing the search title's back button. When the sliding view has moved right by the
 * button's width, it makes the button visible, starts AnimationUtils.animateIn on it for 500 ms
 * and clears the shared animating flag, so waiting show or hide calls can proceed.
 */
package com.fenteria.mystyle.view;

import android.animation.Animator;
import android.view.View;

import com.obtazo.library.util.AnimationUtils;

final class ShowAnimatorListener implements Animator.AnimatorListener {
	
	final SearchTitleView searchTitleView;
	
	ShowAnimatorListener(SearchTitleView searchTitleView) {
		this.searchTitleView = searchTitleView;
	}
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		searchTitleView.backButton.setVisibility(View.VISIBLE);
		AnimationUtils.animateIn(searchTitleView.backButton, 500);
		searchTitleView.animating = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
