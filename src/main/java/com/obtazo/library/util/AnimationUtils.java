package com.obtazo.library.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Show/hide fades and a pulsing animation for views; also android's loadAnimation.
 */
public final class AnimationUtils {

	public static Animation loadAnimation(android.content.Context context, int id) {
		return android.view.animation.AnimationUtils.loadAnimation(context, id);
	}

	public static void fadeIn(View view) {
		animateIn(view, 300);
	}

	public static void fadeOut(View view) {
		animateOut(view, 300, null);
	}

	public static void animateIn(View view, long duration) {
		AlphaAnimation a = new AlphaAnimation(0f, 1f);
		a.setDuration(duration);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(a);
	}

	/** Fades the view out and then makes it GONE. */
	public static void animateOut(final View view, long duration, final Animation.AnimationListener listener) {
		AlphaAnimation a = new AlphaAnimation(1f, 0f);
		a.setDuration(duration);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if (listener != null) listener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) listener.onAnimationRepeat(animation);
			}
		});
		view.startAnimation(a);
	}

	public static boolean isAnimating(View view) {
		Animation a = view.getAnimation();
		return a != null && a.hasStarted() && !a.hasEnded();
	}

	/** True while the view runs its hide or show animation; a view hidden and at rest is not held. */
	public static boolean isHidden(View view) {
		return isAnimating(view);
	}

	/** Starts an endless pulse on the view. */
	public static void start(View view) {
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		scale.setDuration(500);
		set.addAnimation(scale);
		view.startAnimation(set);
	}

	public static void stop(View view) {
		view.clearAnimation();
	}

	public static void stopAnimation(View view) {
		stop(view);
	}
}
