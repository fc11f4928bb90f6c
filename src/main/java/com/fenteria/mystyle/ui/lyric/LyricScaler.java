package com.fenteria.mystyle.ui.lyric;

import android.content.res.Resources;

/**
 * Scales lyric sizes given in dp to pixels by the screen density.
 */
public final class LyricScaler {
	private static LyricScaler instance;
	private final float scale;

	private LyricScaler(float scale) {
		this.scale = scale;
	}

	public static synchronized LyricScaler getInstance() {
		if (instance == null)
			instance = new LyricScaler(Resources.getSystem().getDisplayMetrics().density);
		return instance;
	}

	public float getScale() {
		return scale;
	}

	public float scale(float value) {
		return value * scale;
	}
}
