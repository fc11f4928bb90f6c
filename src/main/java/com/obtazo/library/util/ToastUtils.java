/*
 * Shows toasts from any thread through one looper thread: the first call starts a ToastThread that
 * creates the shared handler, and later calls post a ToastPostTask to it.
 */
package com.obtazo.library.util;

import android.os.Handler;
import android.widget.Toast;

import com.obtazo.library.abs.BaseApplication;

public class ToastUtils {

	static Handler handler;

	/**
	 * Duration 1 equals Toast.LENGTH_LONG, so show2 and showError show long toasts, while show
	 * uses 0, LENGTH_SHORT.
	 */
	public static void show2(CharSequence text) {
		postToast(text, 0, 1);
	}

	public static void show(CharSequence text) {
		postToast(text, 0, 0);
	}

	public static void showError(CharSequence text) {
		show2(text);
	}

	public static void showLong(CharSequence text) {
		postToast(text, 0, Toast.LENGTH_LONG);
	}

	private synchronized static void postToast(CharSequence text, int offset,
			int duration) {
		if (handler == null) {
			new ToastThread(text, offset, duration).start();
		} else {
			handler.post(new ToastPostTask(text, offset, duration));
		}
	}

	static void showToastNow(CharSequence text, int offset, int duration) {
		BaseApplication app = BaseApplication.getInstance();
		if (app != null) {
			Toast t = Toast.makeText(app, text, duration);
			t.show();
		}
	}

}
