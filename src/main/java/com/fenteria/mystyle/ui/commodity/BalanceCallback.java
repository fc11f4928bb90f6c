/*
 * Parses a JSON balance string and shows its coin and diamond values in the controller's two
 * views. Only onUpdate does any work; the other three callbacks are empty.
 */
package com.fenteria.mystyle.ui.commodity;

import org.json.JSONException;
import org.json.JSONObject;

import com.obtazo.library.callback.DataCallback;

class BalanceCallback implements DataCallback<String> {
	
	private final CommodityController host;
	
	BalanceCallback(CommodityController host) {
		this.host = host;
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void notifyError(String errorMessage, int errorType) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			host.giftView.setDisplayJinbin(jo.optString("coinBalance"));
			host.propCommodityView.setDisplayDiamond(jo.optString("diamondBalance"));
		} catch (JSONException e) {
			// If the text is not valid JSON, only the stack trace is printed and both displays
			// keep their old values.
			e.printStackTrace();
		}
	}
}
