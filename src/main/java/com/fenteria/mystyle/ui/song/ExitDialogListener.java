/*
 * Dialog click listener that finishes the VideoMixerActivity when the positive button is pressed
 * and ignores every other button.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

	private final VideoMixerActivity activity;

	
	ExitDialogListener(VideoMixerActivity videoMixerActivity) {
		super();
		this.activity = videoMixerActivity;
	}


	public void onClick(DialogInterface dialogInterface, int i) {
		switch (i) {
		default:
			break;

		// -1 is DialogInterface.BUTTON_POSITIVE.
		case -1:
			activity.finish();
			break;

		}
	}
}
