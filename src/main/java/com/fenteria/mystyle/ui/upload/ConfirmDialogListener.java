/*
 * Handles the publish confirmation dialog: the positive button goes to friend selection for a
 * public chorus and straight to publishing otherwise, and other buttons do nothing.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final UploadCompositionActivity activity;

	ConfirmDialogListener(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (activity.chorus && activity.isPublic)
				activity.selectFriends();
			else
				activity.publish();
			break;
		default:
			break;
		}
	}
}
