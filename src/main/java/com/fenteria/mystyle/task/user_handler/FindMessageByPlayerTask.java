/*
 * Asks the userHandler/findMessageByPlayer endpoint for one player's messages and wraps the
 * reply's "items" object in a FindMessageByPlayerResult. The nested request carries the uid and
 * playerId sent with the call. parseJson hands the parsed reply to parseItemArray, and init sets
 * both the showProgress and the retryEnabled flags.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.result.FindMessageByPlayerResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class FindMessageByPlayerTask extends
		BaseResponseRequest<FindMessageByPlayerResult> {

	@SuppressWarnings("unused")
	public static final class FindMessageByPlayerRequest extends
			FenteriaRequest {

		public String uid;
		public String playerId;

		public FindMessageByPlayerRequest(String uid, String playerId) {
			this.uid = uid;
			this.playerId = playerId;
		}
	}

	/**
	 * Takes the "items" object as it is. When the key is absent or is not an object, optJSONObject
	 * yields null, and that null goes to the result constructor.
	 */
	protected FindMessageByPlayerResult parseItemArray(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		return new FindMessageByPlayerResult(items);
	}

	@Override
	protected String getUrl() {
		return "userHandler/findMessageByPlayer";
	}

	public FindMessageByPlayerTask(Context context,
			FindMessageByPlayerRequest request,
			DataCallback<FindMessageByPlayerResult> callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		showProgress = true;
		retryEnabled = true;
	}
}
