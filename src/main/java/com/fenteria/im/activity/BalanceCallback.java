package com.fenteria.im.activity;

import com.obtazo.library.callback.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BalanceCallback implements DataCallback {

	final ImGroupGiftSelectActivity activity;
	
	BalanceCallback(ImGroupGiftSelectActivity imgroupgiftselectactivity) {
		this.activity = imgroupgiftselectactivity;
	}

	/**
	 * Shows coinBalance and diamondBalance from the JSON body. A missing key shows an empty
	 * string.
	 */
	public void handleBalance(String s) {
		try {
			JSONObject jsonobject = new JSONObject(s);
			activity.giftView.setDisplayJinbin(jsonobject.optString("coinBalance"));
			activity.propView.setDisplayDiamond(jsonobject.optString("diamondBalance"));
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void notifyError(String s, int i) {
	}

	public void onBalanceEmpty(String s) {
	}

	@Override
	public void onSuccess(Object obj) {
		onBalanceEmpty((String) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		handleBalance((String) obj);
	}
}
