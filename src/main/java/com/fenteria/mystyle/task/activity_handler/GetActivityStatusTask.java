/*
 * Calls activityHandler/getActivityStatus with no request parameters and returns the
 * activityStatus string from the response's items object. init sets the inherited needRestart
 * flag; the other tasks in this package do not set it.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * ac_手机客户端_活动_查询用户的活动情况
 */
public final class GetActivityStatusTask extends FenteriaTask<String> {

	public GetActivityStatusTask(Context mContext) {
		super(mContext, null);
	}
	
	public GetActivityStatusTask(Context mContext,
			OnTaskCompleteListener<String> taskCompleteListener) {
		super(mContext, null, taskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "activityHandler/getActivityStatus";
	}

	@Override
	protected void init() {
		needRestart = true;
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		// The payload is read from items, and optString returns activityStatus as a string even
		// when the value is numeric.
		json = json.optJSONObject("items");
		return json.optString("activityStatus");
	}

}
