/*
 * Sends a typed command with a text body for a device and player to player/sendCommand, with or
 * without a callback. It has no init override, so the inherited setup applies unchanged.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class SendCommandTask extends BaseResponseRequest {

	public SendCommandTask(Context context, FenteriaRequest request) {
		super(context, request);
	}

	public SendCommandTask(Context context, FenteriaRequest request, DataCallback callback) {
		super(context, request, callback);
	}

	protected Boolean parseResult(JSONObject json) {
		return false;
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/sendCommand";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}


	public static class SendCommandTaskRequest extends FenteriaRequest {
		public String body;
		public String deviceId;
		public String playerId;
		public int type;

		/**
		 * The parameters run type, deviceId, playerId, body, which is not the order the fields are
		 * declared in. Callers must follow the parameter order, since three of them are Strings
		 * and a swap would still compile.
		 */
		public SendCommandTaskRequest(int type, String deviceId, String playerId, String body) {
			super();
			this.body = body;
			this.deviceId = deviceId;
			this.playerId = playerId;
			this.type = type;
		}
	}
}
