/*
 * Parses a JSON body delivered through onUpdate and hands it to the gift activity's
 * loadCommodities. onSuccess only reaches an empty method.
 */
package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

class GiftInfoCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	GiftInfoCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	/**
	 * Because this catches Throwable, a failure inside loadCommodities is only printed, just like
	 * a JSON parse error.
	 */
	public void handleGiftInfo(String body) {
		try {
			JSONObject json = new JSONObject(body);
			activity.loadCommodities(json);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onGiftInfoEmpty(String body) {
	}

	@Override
	public void onSuccess(Object data) {
		onGiftInfoEmpty((String) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleGiftInfo((String) data);
	}
}
