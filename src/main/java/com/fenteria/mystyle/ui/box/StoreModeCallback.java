/*
 * Handles the result of a program-mode switch from BoxGroupStoreActivity. It starts song selection
 * when the switch reports true and the mode is LIVE_AND_VOD. The success payload, errors and
 * completion are ignored.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.mystyle.model.box.ProgramMode;
import com.obtazo.library.callback.DataCallback;

class StoreModeCallback implements DataCallback {
	final BoxGroupStoreActivity activity;
	final ProgramMode mode;
	
	StoreModeCallback(BoxGroupStoreActivity activity, ProgramMode mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void onResultIgnored(Boolean result) {
		// hook for possibly non-ignored result
	}
	
	/**
	 * Any other mode, or a false result, does nothing here.
	 */
	public void onModeResult(Boolean result) {
		if (result) {
			switch (mode) {
				case LIVE_AND_VOD:
					activity.selectSongs();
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
