/*
 * Dialog button handler with an empty click body, so its button runs no activity code.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	
	NoOpDialogListener(ImChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
