/*
 * Clears recordController.pendingResume on AudioMixerActivity; it does nothing when no record
 * controller exists.
 */
package com.fenteria.mystyle.ui.song;

class ResetFlagRunnable implements Runnable {
	final AudioMixerActivity activity;
	ResetFlagRunnable(AudioMixerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.recordController!=null){
			activity.recordController.pendingResume=false;
		}
	}
}
