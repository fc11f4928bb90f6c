/*
 * Reads the minimum Android version from a system configuration URL held in AppConfig. It uses an
 * HTTP GET with retries.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpMethod;

import java.io.Serializable;

import org.json.JSONObject;

public class GetSystemVersionTask extends BaseResponseRequest {

	public GetSystemVersionTask(Context context, FenteriaRequest requestBean,
			DataCallback responseCallback) {
		super(context, requestBean, responseCallback);
	}

	protected Integer parseItemArray(JSONObject jsonObject) {
		JSONObject jsonObjectItemJson = jsonObject
				.optJSONObject("items");
		// Returns 0 when minAndroidVersion is missing or is not an integer.
		return jsonObjectItemJson.optInt("minAndroidVersion");
	}

	@Override
	protected String getUrl() {
		// The full URL comes from AppConfig.systemConfigUrl, not from a relative handler path. It
		// is logged at error level each time getUrl runs.
		Log.e("systemversionurl", AppConfig.systemConfigUrl);
		return AppConfig.systemConfigUrl;
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		retryEnabled = true;
		// This task uses GET rather than the base default; progress display is left unchanged.
		requestMode = HttpMethod.get;
	}

}
