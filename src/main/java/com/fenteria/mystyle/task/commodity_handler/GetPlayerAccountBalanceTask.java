/*
 * Reads the player's account balance from the "items" field of the response as a Double.
 */
package com.fenteria.mystyle.task.commodity_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetPlayerAccountBalanceTask extends BaseResponseRequest {

	/**
	 * Passes null for both base-constructor arguments. Because the class is final, only code in
	 * this package can call the protected constructor.
	 */
	protected GetPlayerAccountBalanceTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerAccountBalance";
	}

	protected Double parseItemArray(JSONObject json) {
		// optDouble gives NaN when "items" is missing or is not numeric.
		return json.optDouble("items");
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
	}

	public static final class GetPlayerAccountBalanceRequest extends
			FenteriaRequest {

		public GetPlayerAccountBalanceRequest() {
		}

		public String playerid;
	}
}
