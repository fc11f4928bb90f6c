package com.fenteria.mystyle.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling.
 */
public final class StatusBarUtil {

	private StatusBarUtil() {
	}

	/**
	 * A white status bar with dark icons. Returns false where the system cannot darken the icons
	 * (before Android 6), leaving the bar as it was.
	 */
	public static boolean StatusBarLightMode(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return false;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.WHITE);
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		return true;
	}
}
