/*
 * Keeps a string returned by a request as the activity's shareTargetUrl. onUpdate stores it only
 * when it is non-null and non-empty, so an empty reply keeps the earlier value; the other
 * callbacks do nothing.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.obtazo.library.callback.DataCallback;

class PersonalInfoSignatureCallback implements DataCallback<String> {
	final PersonalInfoActivity activity;

	PersonalInfoSignatureCallback(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String playerSingnSpace) {
	}

	@Override
	public void notifyError(String errorMsg, int serverError) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(String playerSingnSpace) {
		if (playerSingnSpace != null && playerSingnSpace.length() > 0)
			activity.shareTargetUrl = playerSingnSpace;
	}
}
