/*
 * Fetches the activity status from activityHandler/getActivityStatus with no request object, and
 * returns the "activityStatus" string nested under the "items" object.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class ActivityStatusTask extends BaseResponseRequest {

	public ActivityStatusTask(Context context, DataCallback<String> callback) {
		super(context, null, callback);
	}

	@Override
	protected String getUrl() {
		return "activityHandler/getActivityStatus";
	}

	protected String parseItemArray(JSONObject jsonObject) {
		JSONObject dataObj = jsonObject.optJSONObject("items");
		// The reply must carry an "items" object, because dataObj is used here without a null
		// check.
		String activityStatus = dataObj.optString("activityStatus");
		return activityStatus;
	};

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

}
