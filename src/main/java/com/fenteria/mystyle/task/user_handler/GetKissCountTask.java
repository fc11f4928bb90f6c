/*
 * Reads a player's count from the userHandler/getUserGoods endpoint and delivers it as an Integer
 * through the supplied callback. The class does not override init, so it sets no flags of its own.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetKissCountTask extends BaseResponseRequest<Integer> {

	@SuppressWarnings("unused")
	public static final class KissCountRequest extends FenteriaRequest {
		public String playerId;

	}
	
	protected Integer parseItemArray(JSONObject json) {
		// optInt without a default gives 0 when "items" is missing or is not numeric.
		return json.optInt("items");

	}

	@Override
	protected String getUrl() {
		return "userHandler/getUserGoods";
	}

	public GetKissCountTask(Context context, KissCountRequest requet,
			DataCallback<Integer> callback) {
		super(context, requet, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}


}
