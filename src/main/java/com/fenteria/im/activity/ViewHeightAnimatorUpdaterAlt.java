/*
 * Same per-frame work as ViewHeightAnimatorUpdater: each animated value must be an Integer, is
 * written as the height into the held layout params, and triggers a layout request on the message
 * list.
 */
package com.fenteria.im.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

//动画效果后重新调用requestLayout
class ViewHeightAnimatorUpdaterAlt implements ValueAnimator.AnimatorUpdateListener {

	final ImChatActivity activity;
	final ViewGroup.LayoutParams params;

	ViewHeightAnimatorUpdaterAlt(ImChatActivity activity, ViewGroup.LayoutParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		params.height = (Integer) animation.getAnimatedValue();
		activity.messageListView.requestLayout();
	}
}
