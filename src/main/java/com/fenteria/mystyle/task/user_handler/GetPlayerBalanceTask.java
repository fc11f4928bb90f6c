/*
 * Queries userHandler/getPlayerBalance for a player and delivers the "items" object turned back
 * into JSON text, leaving the caller to read its fields. init runs super.init() before setting
 * retryEnabled.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 查询玩家帐户信息
 */
public class GetPlayerBalanceTask extends
		BaseResponseRequest<String> {
	public static final class GetPlayerBalanceRequest extends
			FenteriaRequest {

		public String playerId;
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerBalance";
	}

	protected String parseItemArray(JSONObject json) {
		// The reply must contain an "items" object, because toString is called directly on the
		// result of optJSONObject.
		return json.optJSONObject("items").toString();
	}

	public GetPlayerBalanceTask(Context context, FenteriaRequest request,
			DataCallback callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		super.init();
		retryEnabled = true;
	}
}
