package com.obtazo.library.util;

/**
 * The main-thread handler of TaskRunner under another name.
 */
public final class HandlerUtil {

	public static void postDelayed(Runnable r, long delayMillis) {
		TaskRunner.postDelayed(r, delayMillis);
	}

	public static void remove(Runnable r) {
		TaskRunner.removeCallbacks(r);
	}
}
