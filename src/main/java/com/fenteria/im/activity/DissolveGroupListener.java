/*
 * Dialog button handler that asks ImCreateGroupActivity to dissolve the group, whatever button
 * index it receives.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class DissolveGroupListener implements DialogInterface.OnClickListener {

	final ImCreateGroupActivity activity;

	DissolveGroupListener(ImCreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dissolveGroup();
	}
}
