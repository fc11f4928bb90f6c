/*
 * When an activity is destroyed, releases the views under its content frame through ViewReleaser
 * and then detaches them; nothing happens when there is no activity or window.
 */
package com.obtazo.library.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Releases an activity's views when it is destroyed.
 */
public final class DestoryUtil {

	public static void onDestory(Activity activity) {
		if (activity == null || activity.getWindow() == null) return;
		View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Release runs before removeAllViews, so ViewReleaser can still reach the children through
		// root.
		ViewReleaser.release(root);
		if (root instanceof ViewGroup) {
			((ViewGroup) root).removeAllViews();
		}
	}
}
