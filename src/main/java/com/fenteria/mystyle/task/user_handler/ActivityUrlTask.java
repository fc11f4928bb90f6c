/*
 * Asks the userHandler/getActivityUrl endpoint for a URL and hands the callback the "url" string
 * read from the response's "items" object, showing progress and allowing retries.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class ActivityUrlTask extends BaseResponseRequest {

	public ActivityUrlTask(Context context, DataCallback<String> callBack) {
		super(context, null, callBack);
	}

	@Override
	protected String getUrl() {
		return "userHandler/getActivityUrl";
	}

	protected String parseItemArray(JSONObject jsonObject) {
		JSONObject itemObject = jsonObject.optJSONObject("items");
		// optString returns an empty string when "url" is absent, so the callback gets "" rather
		// than null.
		return itemObject.optString("url");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
		retryEnabled = true;
	}

}
