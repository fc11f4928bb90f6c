package com.fenteria.mystyle.utils.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Callback for auto-focus events, passed to the camera.
 */
final class FocusCallback implements Camera.AutoFocusCallback {

	private static final String TAG = FocusCallback.class.getSimpleName();

	private Handler handler;
	private int message;

	/**
	 * Must be called before each auto-focus, since a delivered result clears the handler.
	 */
	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			// The message's obj carries the focus success flag as a Boolean.
			Message message = handler.obtainMessage(this.message, success);
			// deliver the focus result after 1500 ms
			handler.sendMessageDelayed(message, 1500L);
			// the handler is notified only once per setHandler call
			handler = null;
		} else {
			// Reached when a second callback arrives without a new setHandler call.
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
