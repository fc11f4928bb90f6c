/*
 * Handles the result of a program-mode switch requested from ImKTVRemoterActivity. It opens song
 * selection when the switch reports true and the target mode is LIVE_AND_VOD or VIDEO_AND_VOD. The
 * success payload, errors and completion are ignored.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.mystyle.model.box.ProgramMode;
import com.obtazo.library.callback.DataCallback;

class ModeSwitchCallback implements DataCallback {
	final ImKTVRemoterActivity activity;
	final ProgramMode mode;

	ModeSwitchCallback(ImKTVRemoterActivity activity, ProgramMode mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void onResultIgnored(Boolean result) {
		// hook for possibly non-ignored result
	}

	/**
	 * A false result, or any other mode, leaves the screen as it is.
	 */
	public void onModeResult(Boolean result) {
		if (result) {
			switch (mode) {
				case LIVE_AND_VOD:
					activity.openSongSelection();
					break;
				case VIDEO_AND_VOD:
					activity.openSongSelection();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onSuccess(Object object) {
		onResultIgnored((Boolean) object);
	}

	@Override
	public void notifyError(String error, int status) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object result) {
		onModeResult((Boolean) result);
	}
}
