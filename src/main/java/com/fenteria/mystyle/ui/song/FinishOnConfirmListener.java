/*
 * Closes AudioMixerActivity when the positive button of its dialog is pressed; any other button
 * leaves the activity open.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;

class FinishOnConfirmListener implements android.content.DialogInterface.OnClickListener {
	final AudioMixerActivity activity;
	FinishOnConfirmListener(AudioMixerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();
			break;

		}
	}
}
