/*
 * Reacts to events from the live stream publisher. Start enables the stop control and shows the
 * live status text and top bar, while error and stop halt the live timer. After a stop while
 * orientationChanged is set, a start message is sent again one second later.
 */
package com.fenteria.im.activity;

import android.os.SystemClock;
import android.util.Log;

import com.obtazo.library.util.TaskRunner;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

class LiveStreamCallback implements IFlyMediaCallback {

	final ImChatActivity activity;
	
	LiveStreamCallback(ImChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void engineError(int errType, String errString) {
		Log.e("RecorderViewController",
				"engineError: " + errType + "\nerrString:" + errString);
		if(activity.isFinishing()){
			return;
		}
		if (activity.liveTimer != null) {
			activity.liveTimer.stop();
		}
	}

	@Override
	public void engineFirstDataArrived() {
	}

	@Override
	public void enginePause() {
		Log.i("RecorderViewController", "enginePause !!!");
	}

	@Override
	public void engineResume() {
		Log.i("RecorderViewController", "engineResume !!!");
	}

	@Override
	public void engineStart() {
		Log.i("RecorderViewController", "engineStart !!!" + "\nrlPlayer.getVisibility()"
				+ activity.livePlayerLayout.getVisibility()
				+ "\nrlPublisher.getVisibility()"
				+ activity.liveTopBar.getVisibility());
		if (!activity.isFinishing()) {
			activity.liveStopView.setEnabled(true);
			activity.liveHintView.setText("正在直播");
			activity.statusText.setText(activity.liveHintView.getText());
		}
		// Runs even when the activity is finishing, unlike the view updates above.
		activity.showTopBar();
	}

	@Override
	public void engineStop() {
		Log.i("RecorderViewController", "engineStop !!!");
		if (activity.isFinishing()) {
			return;
		}
		if (activity.liveTimer != null) {
			// Setting the base to now before stopping makes the timer read zero.
			activity.liveTimer.setBase(SystemClock.elapsedRealtime());
			activity.liveTimer.stop();
		}
		if (activity.orientationChanged) {
			TaskRunner.runDelayed(new LiveStartMessageTask(this), 1000);
		}
	}

}
