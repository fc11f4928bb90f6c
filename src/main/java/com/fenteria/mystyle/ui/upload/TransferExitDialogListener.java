package com.fenteria.mystyle.ui.upload;

import android.content.DialogInterface;

class TransferExitDialogListener implements android.content.DialogInterface.OnClickListener {

	final TransferFilesWithCarActivity activity;

	TransferExitDialogListener(TransferFilesWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Only the positive button closes the transfer screen; any other button just dismisses
		// the dialog.
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
