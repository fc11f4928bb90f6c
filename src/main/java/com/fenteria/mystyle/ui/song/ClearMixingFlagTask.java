/*
 * Runnable that sets the VideoMixerActivity controller's mixing flag back to false, and does
 * nothing while no controller exists.
 */
package com.fenteria.mystyle.ui.song;

class ClearMixingFlagTask implements Runnable {

	private final VideoMixerActivity activity;

	ClearMixingFlagTask(VideoMixerActivity videoMixerActivity) {
		activity = videoMixerActivity;
	}

	public void run() {
		if (activity.controller != null) {
			activity.controller.mixing = false;
		}
	}
}
