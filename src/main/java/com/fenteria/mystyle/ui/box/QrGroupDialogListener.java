/*
 * Handles the group dialog in BoxQRActivity. The positive button opens BoxGroupListActivity with
 * the scanned QR text under request code 101; any other button does nothing.
 */
package com.fenteria.mystyle.ui.box;

import android.content.DialogInterface;
import android.content.Intent;

class QrGroupDialogListener implements DialogInterface.OnClickListener {
	final BoxQRActivity activity;
	
	QrGroupDialogListener(BoxQRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// launch group list screen for box
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(activity, BoxGroupListActivity.class);
			intent.putExtra("QR", this.activity.scanResult);
			activity.startActivityForResult(intent, 101);
		}
	}
}
