/*
 * Runnable posted to the existing shared toast handler, showing one toast on that handler's looper
 * thread through showToastNow.
 */
package com.obtazo.library.util;

class ToastPostTask implements Runnable {

	private final CharSequence text;
	private final int offset;
	private final int duration;

	ToastPostTask(CharSequence text, int offset, int duration) {
		this.text = text;
		this.offset = offset;
		this.duration = duration;
	}

	@Override
	public void run() {
		ToastUtils.showToastNow(text, offset, duration);
	}

}
