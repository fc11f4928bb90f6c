/*
 * Dialog click listener that asks the main activity to prompt for an app update, whichever button
 * was pressed.
 */
package com.fenteria.mystyle.ui;

import android.content.DialogInterface;

class LoggedInChatUpgradeClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	LoggedInChatUpgradeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.promptAppUpdate();
	}
}
