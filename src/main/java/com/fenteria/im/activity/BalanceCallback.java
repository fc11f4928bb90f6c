/*
 * Fills the gift-select screen's coin and diamond balance displays from a JSON body passed to
 * onUpdate. It writes straight into the activity's giftView and propView. onSuccess only reaches
 * the empty onBalanceEmpty, and errors are ignored.
 */
package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BalanceCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	BalanceCallback(ImGroupGiftSelectActivity activity) {
		this.activity = activity;
	}

	/**
	 * A body that is not valid JSON is only printed, and both displays keep their old values.
	 */
	public void handleBalance(String body) {
		try {
			JSONObject json = new JSONObject(body);
			activity.giftView.setDisplayJinbin(json.optString("coinBalance"));
			activity.propView.setDisplayDiamond(json.optString("diamondBalance"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String message, int code) {
	}

	public void onBalanceEmpty(String body) {
	}

	@Override
	public void onSuccess(Object data) {
		onBalanceEmpty((String) data);
	}

	@Override
	public void onUpdate(Object data) {
		handleBalance((String) data);
	}
}
