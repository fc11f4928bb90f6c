package com.obtazo.library.util;

import android.os.Handler;
import android.os.Looper;

import com.obtazo.library.image.ThreadPools;

/**
 * Runs work on the main thread (post, postDelayed, runOnUiThread, runThread) or off it (execute).
 */
public final class TaskRunner {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Handler getHandler() {
		return handler;
	}

	public static void post(Runnable r) {
		handler.post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public static void runDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public static void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}

	/** Runs at once when already on the main thread, otherwise posts. */
	public static void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	public static void runOnUiThread(Runnable r) {
		runOnMainThread(r);
	}

	public static void execute(Runnable r) {
		ThreadPools.execute(r);
	}

	/** Runs view work on the main thread: at once when already there, otherwise posted. */
	public static void runThread(Runnable r) {
		runOnMainThread(r);
	}
}
