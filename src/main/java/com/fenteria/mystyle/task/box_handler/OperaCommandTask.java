/*
 * Posts a command for a box to vod/operaCommand, with its int type, songId and int source plus the
 * player and group ids. It returns a Boolean that is true only when the server reports status 1.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class OperaCommandTask extends BaseResponseRequest {

	public OperaCommandTask(Context context, FenteriaRequest request, DataCallback callback) {
		super(context, request, callback);
	}


	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "vod/operaCommand";
	}

	protected Boolean parseResult(JSONObject json) {
		JSONObject items = json.optJSONObject("items");

		if (items != null) {
			// optInt also parses a numeric string, so both 1 and "1" give true. A missing or
			// non-numeric status reads as 0 and gives false.
			return items.optInt("status") == 1 ? true : false;
		}

		return false;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
	}

	public static final class OperaCommandRequest extends FenteriaRequest {
		public String boxId;

		public String playerId;
		public String groupId;
		public int type;
		public String songId;
		public int source;

	}
}
