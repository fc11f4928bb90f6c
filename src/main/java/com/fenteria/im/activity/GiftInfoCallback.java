package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

class GiftInfoCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	GiftInfoCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		this.activity = imgroupgiftselectactivity;
	}

	/**
	 * Any Throwable from parsing or from loadCommodities is logged and not rethrown, so the screen
	 * stays as it was.
	 */
	public void handleGiftInfo(String s) {
		try {
			JSONObject jsonobject = new JSONObject(s);
			activity.loadCommodities(jsonobject);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onGiftInfoEmpty(String s) {
	}

	@Override
	public void onSuccess(Object obj) {
		onGiftInfoEmpty((String) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleGiftInfo((String) obj);
	}
}
