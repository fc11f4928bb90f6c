/*
 * Posted by ErrorListener after an error. It replays the current detail's video and audio paths
 * through playSource with false, and does nothing when no detail is loaded.
 */
package com.fenteria.mystyle.ui.composition;

final class RetryPlayRunnable implements Runnable {

	final ErrorListener errorListener;

	RetryPlayRunnable(final ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void run() {
		if (errorListener.activity.compositionDetail != null) {
			errorListener.activity.playSource(
					errorListener.activity.compositionDetail.path,
					errorListener.activity.compositionDetail.audioPath, false);
		}
	}

}
