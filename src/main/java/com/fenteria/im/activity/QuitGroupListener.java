/*
 * Dialog button handler that calls the activity's quitGroup for any button index it is given.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class QuitGroupListener implements DialogInterface.OnClickListener {

	final ImCreateGroupActivity activity;

	QuitGroupListener(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.quitGroup();
	}
}
