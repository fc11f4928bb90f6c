package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.chat.VideoCapture;

class ChatCancelRequestListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	final VideoCapture request;
	
	ChatCancelRequestListener(ImChatActivity activity, VideoCapture request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Live mode is left before recording starts.
		activity.exitLiveMode();
		request.startRecording();
	}

}
