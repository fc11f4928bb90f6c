package com.obtazo.library.abs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Per-app hooks that AbsActivity runs before onCreate and after setContentView. None by default;
 * an app sets one with setInstance.
 */
public abstract class AbsActivityCompat {

	private static AbsActivityCompat instance;

	public static AbsActivityCompat getInstance() {
		return instance;
	}

	public static void setInstance(AbsActivityCompat compat) {
		instance = compat;
	}

	public abstract void onCreate(Activity activity, Bundle savedInstanceState);

	public abstract void onSetContentView(Activity activity);
}
