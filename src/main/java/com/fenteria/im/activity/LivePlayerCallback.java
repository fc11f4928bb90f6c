/*
 * Reacts to events from the live video player. Errors lead to repeated startLive calls, start
 * updates the hint, subtitle and call timer, and stop resets the timer and may schedule a delayed
 * replay through VideoRetryTask. pendingAction on the activity is shared state that counts the
 * retries.
 */
package com.fenteria.im.activity;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ToastUtils;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

class LivePlayerCallback implements IFlyMediaCallback {

	final ImChatActivity activity;
	
	LivePlayerCallback(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void engineError(int errType, String errString) {
		Log.e("RecorderViewController",
				"engineError: " + errType + "\nerrString:" + errString);
		if (activity.isFinishing()) {
			return;
		}
		// retry a few times before giving up
		if (activity.pendingAction <= 2) {
			activity.pendingAction++;
			activity.startLive();
			return;
		}
		activity.pendingAction = 0;
		ToastUtils.show(activity.getString(R.string.video_fail));
		activity.refreshLiveState();
	}

	@Override
	public void engineFirstDataArrived() {
	}

	@Override
	public void enginePause() {
	}

	@Override
	public void engineResume() {
	}

	@Override
	public void engineStart() {
		if(activity.isFinishing()){
			return;
		}
		if (activity.liveMessage.getType() == 0) {
			activity.liveHintView.setText(activity.getString(
					R.string.waiting_player_connect_to, activity.liveMessage
							.getFromName()));
		} else if (activity.liveMessage.getType() == 1) {
			activity.liveHintView.setText(activity.getString(
					R.string.waiting_player_connect_to, activity.liveMessage
							.getToName()));
		}
		activity.liveHintView.setVisibility(View.GONE);
		activity.subtitleView.setText(activity.liveHintView.getText());
		if (activity.callTimer != null) {
			// The base is moved back by the time since the live message started, so a call begun
			// 90 seconds ago shows 01:30 at once.
			activity.callTimer.setBase(SystemClock.elapsedRealtime()
					- (System.currentTimeMillis() - activity.liveMessage.getStartTime()));
			activity.callTimer.start();
		}
		activity.showBottomBar();
		activity.playerController.adjustVideoSize();
	}

	@Override
	public void engineStop() {
		if(activity.isFinishing()){
			return;
		}
		if (activity.callTimer != null) {
			activity.callTimer.setBase(SystemClock.elapsedRealtime());
			activity.callTimer.stop();
		}
		if (activity.pendingAction != 0) {
			TaskRunner.runDelayed(new VideoRetryTask(this), 5000);
		}
	}
}
