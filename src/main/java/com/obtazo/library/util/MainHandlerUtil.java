/*
 * Static forwarding to TaskRunner, so callers can reach its main-thread handler, post, delay and
 * remove runnables under this class's names.
 */
package com.obtazo.library.util;

import android.os.Handler;

/**
 * The main-thread handler of TaskRunner under another name.
 */
public final class MainHandlerUtil {

	public static Handler getHandler() {
		return TaskRunner.getHandler();
	}

	public static void post(Runnable r) {
		TaskRunner.post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		TaskRunner.postDelayed(r, delayMillis);
	}

	public static void removeCallbacks(Runnable r) {
		TaskRunner.removeCallbacks(r);
	}
}
