/*
 * Dialog click handler that leaves the chat activity's live mode and then opens the camera through
 * the given picker. It does not check which button was pressed.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.obtazo.library.image.ImagePicker;

class EndLiveForPhotoListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	final ImagePicker picker;
	
	EndLiveForPhotoListener(ImChatActivity activity, ImagePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Live mode is left before the photo is taken.
		activity.exitLiveMode();
		picker.takePhoto();
	}

}
