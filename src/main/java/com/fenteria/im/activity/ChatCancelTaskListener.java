package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.obtazo.library.image.ImagePicker;

class ChatCancelTaskListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	final ImagePicker task;
	
	ChatCancelTaskListener(ImChatActivity activity, ImagePicker task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Live mode is left before the photo is taken.
		activity.exitLiveMode();
		task.takePhoto();
	}

}
