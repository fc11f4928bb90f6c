/*
 * Sends a delete-player request, reusing PlayerFocusPlayerTask's request with its two player ids.
 * It reports the integer "status" found in the response's "items" object. Only the progress flag
 * is set.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 取消关注某一用户
 *
 */
public final class PlayerDeletePlayerTask extends BaseResponseRequest {


	public PlayerDeletePlayerTask(Context context, PlayerFocusPlayerTask.PlayerFocusPlayerRequest helper, DataCallback<Integer> callback) {
		super(context, helper, callback);
	}

	@Override
	protected void init() {
		this.showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/playerDeletePlayer";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	
	protected Integer parseItemArray(JSONObject json) {
		// optInt returns 0 when status is absent, so a missing field and a status of 0 look the
		// same to the callback.
		return json.optJSONObject("items").optInt("status");
	}
	
}
