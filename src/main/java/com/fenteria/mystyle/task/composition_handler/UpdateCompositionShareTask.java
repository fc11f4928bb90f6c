package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 修改收藏资源
 *
 */
public final class UpdateCompositionShareTask extends BaseResponseRequest {

	public UpdateCompositionShareTask(Context context, UpdateCompositionShareTask$UpdateCompositionShareRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected void init() {
		// A progress indicator is shown. Cache and retry stay at the base defaults.
		this.showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/updateCompositionShare";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	/**
	 * Accepts only status "0" or "1". Anything else throws, including a missing status, because
	 * optString gives "".
	 */
	protected String parseResult(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			throw new RuntimeException("获取不到平台信息");
		}
	}
}
