/*
 * Downloads the free-gift configuration and stores it in preferences, not in the value it returns.
 * The callback always receives an empty string, so readers must take the data from the
 * "freegiftkeys" preference.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetFreeGiftConfigTask extends BaseResponseRequest {

	public GetFreeGiftConfigTask(Context context,
			FenteriaRequest requestBean, DataCallback responseCallback) {
		super(context, requestBean, responseCallback);
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/getFreeGiftConfig";
	}

	protected String parseItemArray(JSONObject jsonObject) {
		// Writes the items object's JSON text under "freegiftkeys". If "items" is missing, the
		// stored value stays as it was. Every path returns "".
		JSONObject json = jsonObject.optJSONObject("items");
		if(json != null){
			PreferenceUtils.put("freegiftkeys", json.toString());
		}
		return "";
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}
	@Override
	 protected void init() {
	 // Runs the base init first, then turns on caching and retries for this request.
	 super.init();
	 cacheEnabled = true;
	 retryEnabled = true;
	 }

}
