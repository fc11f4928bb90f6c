/*
 * Fetches a fixed JSON file from the media server with GET and retries, and passes on the "items"
 * value as text.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpMethod;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetTempJsonTask extends BaseResponseRequest {

	public GetTempJsonTask(Context context, FenteriaRequest requestBean,
			DataCallback responseCallback) {
		super(context, requestBean, responseCallback);
	}

	@Override
	protected String getUrl() {
		// Appends a fixed file path to AppConfig.mediaBaseUrl, so the request goes to the media
		// host and not to a handler path.
		return AppConfig.mediaBaseUrl + "mystyle/temp/temp.json";
	}

	protected String parseItemArray(JSONObject jsonObject) {
		// optString turns a nested object or array into its JSON text; for example,
		// {"items":{"a":1}} yields {"a":1}. A missing "items" gives "".
		return jsonObject.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		retryEnabled = true;
		requestMode = HttpMethod.get;
	}

}
