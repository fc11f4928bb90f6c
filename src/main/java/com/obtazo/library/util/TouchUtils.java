/*
 * Tests whether a touch event falls inside a view by passing both unchanged to
 * MotionEventUtil.inView.
 */
package com.obtazo.library.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * The video screen's name for MotionEventUtil.inView.
 */
public final class TouchUtils {

	private TouchUtils() {
	}

	public static boolean isTouchInside(View view, MotionEvent event) {
		return MotionEventUtil.inView(view, event);
	}
}
