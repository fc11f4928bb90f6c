/*
 * Animator listener that writes each animated Integer value into the held layout params as a
 * height, then requests a layout pass on the message list.
 */
package com.fenteria.im.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ViewHeightAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

	final ImChatActivity activity;
	final ViewGroup.LayoutParams params;

	ViewHeightAnimatorUpdater(ImChatActivity activity, ViewGroup.LayoutParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		params.height = (Integer) animation.getAnimatedValue();
		activity.messageListView.requestLayout();
	}

}
