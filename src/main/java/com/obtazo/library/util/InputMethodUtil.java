/*
 * Closes the soft keyboard through the system InputMethodManager. The one-argument form needs a
 * view for its window token. The no-argument form finds the front activity through
 * AbsActivityManager and uses its focused view, or its decor view when nothing has focus. A null
 * service, view or activity makes the call do nothing.
 */
package com.obtazo.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obtazo.library.abs.AbsActivityManager;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.interfaces.ActivityInterface;

/**
 * Hides the soft keyboard, of the given view or of the screen in front.
 */
public final class InputMethodUtil {

	private InputMethodUtil() {
	}

	public static void hideInputMethod(View view) {
		// The service is taken from the application context, so the call does not need an
		// activity.
		InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideInputMethod() {
		ActivityInterface current = AbsActivityManager.getInstance().getCurrentActivity();
		Activity activity = current == null ? null : current.getActivity();
		if (activity != null) {
			View focus = activity.getCurrentFocus();
			// Any view in the window carries the window token, so the decor view can stand in when
			// no view has focus.
			hideInputMethod(focus != null ? focus : activity.getWindow().getDecorView());
		}
	}
}
