/*
 * Fetches two video URLs from groupHandler/getConfigForGroupLive and writes them into the shared
 * static AppConfig.parameterMap, then returns that same map as the result. The request type has no
 * fields of its own, and the constructor takes no callback.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取群直播的播放、上传视频地址并存入配置<br/>
 * <br/>
 * URL:<b>groupHandler/getConfigForGroupLive</b>
 */
public final class GetConfigForGroupLiveTask extends BaseResponseRequest {

	public static final class GetConfigForGroupLiveTaskRequest extends FenteriaRequest {
	}

	public GetConfigForGroupLiveTask(Context cxt, FenteriaRequest request) {
		super(cxt, request);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getConfigForGroupLive";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected HashMap<String, String> parseItemArray(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		// A missing items object is replaced by an empty one, so both keys are still written, as
		// empty strings from optString.
		if (items == null) {
			items = new JSONObject();
		}
		AppConfig.parameterMap.put("playVideoUrl", items.optString(
				"playVideoUrl"));
		AppConfig.parameterMap.put("uploadVideoUrl", items.optString(
				"uploadVideoUrl"));
		return AppConfig.parameterMap;
	}

}
