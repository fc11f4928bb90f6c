/*
 * Asks box/switchMode to change a box's mode. The target is given by the request's int type, along
 * with box, player and group ids, and items.status is turned into a Boolean.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class SwitchModeTask extends BaseResponseRequest {

	public SwitchModeTask(Context context, FenteriaRequest request, DataCallback callback) {
		super(context, request, callback);
	}


	protected Boolean parseResult(JSONObject json) {
		JSONObject items = json.optJSONObject("items");

		if (items != null) {
			// Only a status that coerces to 1 gives true. A missing items object, a missing status
			// or any other number gives false.
			return items.optInt("status") == 1 ? true : false;
		}

		return false;
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "box/switchMode";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
	}

	public static final class SwitchModeRequest extends FenteriaRequest {
		public String boxId;
		
		public String playerId;
		public String groupId;

		public int type;

	}
}
