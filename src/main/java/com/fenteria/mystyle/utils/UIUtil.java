/*
 * Lazily creates one shared holder of the default display's metrics, read once from the
 * application's window manager. Density, screen size and density-scaled text sizes are all derived
 * from it. If reading the metrics throws, the object is still marked initialized and its fields
 * stay at their zero defaults.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenteria.mystyle.MApplication;

public class UIUtil {
	private static UIUtil instance = null;
	private boolean inited = false;
	private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	
	public static UIUtil getInstance() {
		if (instance == null) {
			instance = new UIUtil();
			instance.init();
		}

		return instance;
	}

	private void init() {
		if (!inited) {
			try {
				WindowManager mWindowManager = (WindowManager) MApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
			} catch (Exception e) {
				e.printStackTrace();
			}

			inited = true;
		}
	}

	public float getDensity() {
		return mDisplayMetrics.density;
	}

	/**
	 * Returns the shared object itself, so any change a caller makes shows up for every user of
	 * the singleton.
	 */
	public DisplayMetrics getDisplayMetrics() {

		return this.mDisplayMetrics;
	}

	/**
	 * 按屏幕密度调整字号，非正数时使用默认字号 15
	 */
	public float getTextSizeAjustDensity(float textSize) {
		float size = textSize;
		if (textSize <= 0.0F) {
			size = 15.0F;
		}
		// Example: a textSize of 0 becomes 15 and, at density 2.0, gives 15 * 1.9 = 28.5; at
		// density 3.0, a size of 14 gives 40.6.
		return (float) (size * (getDensity() - 0.1));
	}
	public int getmScreenHeight() {
		return mDisplayMetrics.heightPixels;
	}
	public int getmScreenWidth() {
		return mDisplayMetrics.widthPixels;
	}
}
