/*
 * Callback that is fired when a queued transfer run ends.
 */
package com.fenteria.mystyle.ui.upload;

public interface OnFinishedListener {

	public abstract void onFinished();
}
