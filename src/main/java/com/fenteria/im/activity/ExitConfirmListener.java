package com.fenteria.im.activity;

import android.content.DialogInterface;

/**
 * Dialog button that dissolves the group through the activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

	final ImCreateGroupActivity activity;

	ExitConfirmListener(ImCreateGroupActivity imcreategroupactivity) {
		this.activity = imcreategroupactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.dissolveGroup();
	}
}
