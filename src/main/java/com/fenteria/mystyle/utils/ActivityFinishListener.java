/*
 * A dialog button listener that finishes the activity it was built with, whichever button was
 * pressed.
 */
package com.fenteria.mystyle.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityFinishListener implements DialogInterface.OnClickListener {

	final Activity activity;

	ActivityFinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
