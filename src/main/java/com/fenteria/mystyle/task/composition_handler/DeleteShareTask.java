package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * description：（删除分享）
 */
@SuppressWarnings("serial")
public final class DeleteShareTask extends BaseResponseRequest {

	/**
	 * The callback gets a String, which is the status "1" on success.
	 */
	public DeleteShareTask(Context context,
                           DeleteShareTask$DeleteShareTaskRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/shareDelete";
	}

	/**
	 * Only status "1" passes and every other value throws, so the returned value is always "1".
	 */
	protected String parseItemArray(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		if (!status.equals("1")) {
			throw new RuntimeException("获取不到平台信息");
		}
		return status;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

}
