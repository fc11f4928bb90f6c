package com.obtazo.library.util;

import android.view.View;

/**
 * Fades of the main screen, on AnimationUtils: fadeIn/fadeOut over the given time,
 * showAnimated/hideAnimated over the default time.
 */
public final class AnimUtil {

	private AnimUtil() {
	}

	public static void fadeIn(View view, long duration) {
		AnimationUtils.animateIn(view, duration);
	}

	public static void fadeOut(View view, long duration) {
		AnimationUtils.animateOut(view, duration, null);
	}

	public static void showAnimated(View view) {
		AnimationUtils.fadeIn(view);
	}

	public static void hideAnimated(View view) {
		AnimationUtils.fadeOut(view);
	}
}
