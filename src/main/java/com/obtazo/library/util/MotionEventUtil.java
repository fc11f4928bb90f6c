/*
 * Hit-tests a touch against a view by comparing the event's raw screen coordinates with the view's
 * on-screen rectangle; a null view or event is never a hit.
 */
package com.obtazo.library.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Whether a touch falls on a view, comparing screen coordinates.
 */
public final class MotionEventUtil {

	private MotionEventUtil() {
	}

	public static boolean inView(View view, MotionEvent event) {
		if (view == null || event == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		// Left and top edges are inclusive and right and bottom edges exclusive: a view at x 100
		// with width 50 covers x from 100 up to, but not including, 150.
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}
}
