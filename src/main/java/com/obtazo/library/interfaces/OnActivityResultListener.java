/*
 * Receives an activity's result, together with the activity that got it.
 */
package com.obtazo.library.interfaces;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
