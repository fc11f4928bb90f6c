/*
 * Dialog button handler with an empty click body, so pressing its button runs no activity code.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	
	DialogDismissListener(ImChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
