/*
 * Sends a join request for a player, group and device to group/join and reports the outcome as a
 * Boolean for the callback. parseJson routes the reply through parseResult, which reads
 * items.status.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class JoinTask extends BaseResponseRequest {

	public JoinTask(Context context, JoinRequest request, DataCallback<Boolean> callback) {
		super(context, request, callback);
	}

	protected Boolean parseResult(JSONObject json) {
		JSONObject items = json.optJSONObject("items");		
		// True only when status reads as the text "1". A numeric 1 also matches, because optString
		// converts numbers to text. A missing items object short-circuits to false before
		// optString runs.
		return items != null && items.optString("status").equals("1");
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "group/join";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
		super.init();
		// Ordered after super.init, so showLoading is true regardless of the base setup.
		this.showLoading = true;
	}


	public static final class JoinRequest extends FenteriaRequest {
		public String playerId;
		public String groupId;

		public String deviceId;

		public JoinRequest(String playerId, String groupId, String deviceId) {
			super();
			this.playerId = playerId;
			this.groupId = groupId;
			this.deviceId = deviceId;
		}

	}
}
