/*
 * Handles chorus data loaded for WhoSangAcitivity. An error ends the activity through onComplete.
 * An update whose chorus has opened 0 or deletedFlag 1 shows a message dialog, but only while the
 * activity is not finishing.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;

class ChorusCallback implements DataCallback<ChorusEntity> {

	private final WhoSangAcitivity activity;

	ChorusCallback(WhoSangAcitivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(ChorusEntity chorusEntity) {

	}

	@Override
	public void notifyError(String error, int errorType) {
		onComplete();
	}

	@Override
	public void onComplete() {
		if (!activity.isFinishing()) {
			// setActive runs before finish.
			activity.setActive(true);
			activity.finish();
		}
	}

	@Override
	public void onUpdate(ChorusEntity chorusEntity) {
		// Both fields are boxed numbers read with intValue, so for example opened=1 with
		// deletedFlag=0 shows nothing.
		if (!activity.isFinishing() && (chorusEntity.opened.intValue() == 0 || chorusEntity.deletedFlag.intValue() == 1)) {
			DialogUtils.showMessage("合唱已隐藏或者已删除", activity);
		}
	}

}
