/*
 * Runnable a ToastThread posts to the shared handler to show its toast on the looper thread,
 * keeping a reference to that thread.
 */
package com.obtazo.library.util;

class ToastThreadTask implements Runnable {

	final ToastThread owner;
	private final CharSequence text;
	private final int offset;
	private final int duration;

	ToastThreadTask(ToastThread owner, CharSequence text, int offset, int duration) {
		this.owner = owner;
		this.text = text;
		this.offset = offset;
		this.duration = duration;
	}

	@Override
	public void run() {
		ToastUtils.showToastNow(text, offset, duration);
	}

}
