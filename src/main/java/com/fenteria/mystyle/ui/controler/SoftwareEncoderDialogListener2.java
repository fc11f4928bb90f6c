/*
 * Handles a dialog offering the software audio encoder. The positive button forces the mixer to
 * use it and saves true under the "AudioUsingSoftware" preference. Any other button changes
 * nothing.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.DialogInterface;

import com.obtazo.library.util.PreferenceUtils;

class SoftwareEncoderDialogListener2 implements DialogInterface.OnClickListener {
	final MixRecordController owner;
	
	SoftwareEncoderDialogListener2(MixRecordController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// 确定
		case DialogInterface.BUTTON_POSITIVE:
			owner.mixer.setForceUsingSoftwareAudioEncoder(true);
			PreferenceUtils.putBoolean("AudioUsingSoftware", true);
			break;

		// 否定
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default:
			break;
		}
	}
}
