package com.obtazo.library.util;

import android.view.View;

/**
 * Shows and hides a view with a fade; isAnimation tells whether the view's animation is running.
 */
public final class MyAnimationUtil {

	private MyAnimationUtil() {
	}

	public static void show(View view) {
		AnimationUtils.fadeIn(view);
	}

	public static void hide(View view) {
		AnimationUtils.fadeOut(view);
	}

	public static boolean isAnimation(View view) {
		return AnimationUtils.isAnimating(view);
	}
}
