/*
 * Calls userHandler/findPlayerByUid and builds a Player from the reply's "items" object; init sets
 * only retryEnabled.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Player;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class FindPlayerByUidTask extends
		BaseResponseRequest<Player> {

	public static final class FindPlayerByUidRequest extends
			FenteriaRequest {
		public String playerId;
		public String playerId2;
	}

	protected Player parseItemArray(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		return new Player(items);
	}

	@Override
	protected String getUrl() {
		return "userHandler/findPlayerByUid";
	}

	/**
	 * The constructor is protected and the class is final, so only code in this package can create
	 * the task; both base arguments are null.
	 */
	protected FindPlayerByUidTask() {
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
