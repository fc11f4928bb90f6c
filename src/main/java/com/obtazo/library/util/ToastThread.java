/*
 * Becomes the toast thread when no shared handler exists: it prepares a looper, installs
 * ToastUtils.handler, posts its toast and runs the loop; otherwise it only posts.
 */
package com.obtazo.library.util;

import android.os.Handler;
import android.os.Looper;

class ToastThread extends Thread {

	private final CharSequence text;
	private final int offset;
	private final int duration;

	ToastThread(CharSequence text, int offset, int duration) {
		this.text = text;
		this.offset = offset;
		this.duration = duration;
	}

	@Override
	public void run() {
		boolean loop = false;
		// This is the same lock as postToast, so of several early threads only the first creates
		// the handler.
		synchronized (ToastUtils.class) {
			if (ToastUtils.handler == null) {
				loop = true;
				Looper.prepare();
				ToastUtils.handler = new Handler();
			}
		}
		ToastUtils.handler.post(new ToastThreadTask(this, text, offset, duration));
		if (loop) {
			Looper.loop();
		}
	}
}
