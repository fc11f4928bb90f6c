/*
 * Reads a player's account balance from userHandler/getPlayerAccountBalance as a Double. The class
 * is marked deprecated, its constructor is protected with null base arguments, and init sets
 * retryEnabled.
 */
package com.fenteria.mystyle.task.user_handler;

import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取玩家账户余额
 */
@Deprecated
public final class GetPlayerAccountBalanceTask extends
		BaseResponseRequest<Double> {

	public static final class GetPlayerAccountBalanceRequest extends
			FenteriaRequest {

		public String playerid;
	}

	protected Double parseItemArray(JSONObject json) {
		// Logs the full reply at info level before reading the number. optDouble returns NaN when
		// "items" is missing or is not numeric.
		Log.i("balance: ", json.toString());
		return json.optDouble("items");
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerAccountBalance";
	}

	protected GetPlayerAccountBalanceTask() {
		super(null, null);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		retryEnabled = true;
	}
}
