/*
 * Notified with the MotionEvent of a single tap; OverScrollPopupWindow returns true when the tap
 * hit an item.
 */
package com.obtazo.library.widget;

import android.view.MotionEvent;

public interface OnSingleTapUpListener {

	boolean onSingleTapUp(MotionEvent motionEvent);
}
