/*
 * Fetches the url field inside the items object from activityHandler/getSkillPlatformImage,
 * sending no request body. That url becomes the task's String result.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * ac_手机客户端_活动_查询平台得到的技能，后台返回图片url
 */
public final class GetSkillPlatformImageTask extends FenteriaTask<String> {

	public GetSkillPlatformImageTask(Context mContext) {
		super(mContext, null);
	}

	public GetSkillPlatformImageTask(Context mContext, OnTaskCompleteListener<String> taskCompleteListener) {
		super(mContext, null, taskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "activityHandler/getSkillPlatformImage";
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		json = json.optJSONObject("items");
		// optString returns an empty string when url is absent, so an empty result means the
		// response held no url.
		return json.optString("url");
	}

}
