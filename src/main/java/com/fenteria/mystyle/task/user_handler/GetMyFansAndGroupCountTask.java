/*
 * Loads a player's record together with fan and group counts from
 * userHandler/getMyFansAndGroupCount and maps the "items" object into a Player. init first calls
 * super.init() to keep the base setup and then sets cacheEnabled.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 找到对应ID的玩家、粉丝、群统计
 */
public class GetMyFansAndGroupCountTask extends BaseResponseRequest<Player> {

	public static final class GetMyFansAndGroupCountRequest extends
			FenteriaRequest {
		public String playerId;
	}

	/**
	 * A missing "items" object is passed on as null to the Player constructor.
	 */
	protected Player parseItemArray(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		return new Player(items);
	}

	@Override
	protected String getUrl() {
		return "userHandler/getMyFansAndGroupCount";
	}

	/**
	 * Takes a plain FenteriaRequest and a raw DataCallback, so any request type is accepted.
	 */
	public GetMyFansAndGroupCountTask(Context context, FenteriaRequest request,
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
		cacheEnabled = true;
	}
}
