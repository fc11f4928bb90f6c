package com.fenteria.mystyle.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;

public class DisplayHelper {
	/**
	 * lazily created shared instance
	 */
	private static DisplayHelper instance = null;

	/**
	 * has initialize the metrics?
	 */
	private boolean initialized = false;

	/**
	 * dp->px
	 */
	public float dpToPx(float dp) {
		if (dp <= 0) {
			dp = 15f;
		}
		// Non-positive dp is replaced by 15; density 2.0 and dp 10 give 10 * 1.9 = 19.0.
		return (float) (dp * (getDensity() - 0.1));
	}

	/**
	 * @return the screen density
	 */
	public float getDensity() {
		// Holds real values only after initMetrics, which getInstance runs on first use.
		return metrics.density;
	}

	/**
	 * returns the shared instance, creating and initializing it on first use
	 */
	public static DisplayHelper getInstance() {
		if (instance == null) {
			instance = new DisplayHelper();
			instance.initMetrics();
		}
		return instance;
	}

	/**
	 * initialize android density,screen dencority,dpi,x/y-dpi .etc
	 * <p/>
	 * if called more than one time,just the first will do.
	 */
	private void initMetrics() {
		if (!initialized) {
			try {
				Context context = MApplication.getInstance();
				Display display =
						((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				display.getMetrics(metrics);

			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(MApplication.getInstance(), e);
			}
			// Set even when getMetrics threw, so initMetrics never retries and metrics keeps
			// whatever it held.
			initialized = true;
		}
	}

	/**
	 * {@link DisplayMetrics} instance to store screen data.
	 * linked to {@link Display#getMetrics(DisplayMetrics)}
	 */
	private final DisplayMetrics metrics = new DisplayMetrics();
}
