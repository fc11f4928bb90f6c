package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 资源分享
 *
 */
public final class ShareCompositionTask extends BaseResponseRequest {

	public ShareCompositionTask(Context context, ShareCompositionTask$ShareCompositionRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	/**
	 * Empty on purpose, so the base defaults apply.
	 */
	@Override
	protected void init() {
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/shareComposition";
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
