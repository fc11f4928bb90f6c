/*
 * Delayed retry that replays the live stream by joining the playVideoUrl config value with the
 * stream id, and is skipped if the activity is finishing.
 */
package com.fenteria.im.activity;

import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;

class VideoRetryTask implements Runnable {

	final LivePlayerCallback outer;
	
	VideoRetryTask(LivePlayerCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		if(outer.activity.isFinishing()){
			return;
		}
		outer.activity.playerController.play(
				AppConfig.parameterMap.get("playVideoUrl")
						+ outer.activity.liveMessage.getStreamId());
		Log.i("jitx", "-------尝试第" + outer.activity.pendingAction + "次链接-----");
	}

}
