/*
 * Receives a MotionEvent to handle and reports the outcome as a boolean.
 */
package com.obtazo.library.widget;

import android.view.MotionEvent;

public interface OnMotionEventListener {

	boolean handleMotionEvent(MotionEvent motionEvent);
}
