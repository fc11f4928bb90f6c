/*
 * Dialog click handler that leaves the chat activity's live mode and then starts recording on the
 * given video capture. It does not check which button was pressed.
 */
package com.fenteria.im.activity;

import android.content.DialogInterface;

import com.fenteria.im.chat.VideoCapture;

class EndLiveForVideoListener implements DialogInterface.OnClickListener {

	final ImChatActivity activity;
	final VideoCapture capture;
	
	EndLiveForVideoListener(ImChatActivity activity, VideoCapture capture) {
		this.activity = activity;
		this.capture = capture;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Live mode is left before recording starts.
		activity.exitLiveMode();
		capture.startRecording();
	}

}
