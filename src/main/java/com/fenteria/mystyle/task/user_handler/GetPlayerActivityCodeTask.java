/*
 * Requests an activity code for a player from userHandler/getPlayerActivityCode and wraps the
 * reply's "items" object in a GetPlayerActivityCodeResult for the callback. The request sends
 * playerId together with codeType, which starts at 1 and is not set by the constructor. init sets
 * showProgress.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.result.GetPlayerActivityCodeResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetPlayerActivityCodeTask extends
		BaseResponseRequest<GetPlayerActivityCodeResult> {

	@SuppressWarnings("unused")
	public static final class GetPlayerActivityCodeRequest
			extends FenteriaRequest {
		public int codeType = 1;
		public String playerId;

		public GetPlayerActivityCodeRequest(String playerId) {
			this.playerId = playerId;
		}
	}

	/**
	 * A missing "items" object reaches the result constructor as null.
	 */
	protected GetPlayerActivityCodeResult parseItemArray(JSONObject json) {

		return new GetPlayerActivityCodeResult(
				json.optJSONObject("items"));
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerActivityCode";
	}

	public GetPlayerActivityCodeTask(Context context,
			GetPlayerActivityCodeRequest request,
			DataCallback<GetPlayerActivityCodeResult> callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		showProgress = true;
	}
}
