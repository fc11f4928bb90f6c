package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/***
 * description：（添加作品播放记录）
 */
@SuppressWarnings("serial")
public class AddCompositionRecordTask extends BaseResponseRequest {

	public AddCompositionRecordTask(Context context,
			AddCompositionRecordTask$AddCompositionRecordRequest helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/addCompositionRecord";
	}
	
	/**
	 * Returns items.status without checking it, so any status value reaches the callback. This
	 * task never throws on status.
	 */
	protected String parseItemArray(JSONObject json) {
		return json.optJSONObject("items").optString("status");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
}
