/*
 * Requests a group's admin from groupHandler/getGroupAdmin by group id and builds a Player from
 * the reply. parseJson forwards to parseItemArray, which copies the head, uid and nickname fields
 * of the items object into the Player.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class GetGroupAdminTask extends BaseResponseRequest {

	public static class GetGroupAdminRequest extends FenteriaRequest {

		public String groupid;
	}

	public GetGroupAdminTask(Context cxt, FenteriaRequest request, DataCallback callback) {
		super(cxt, request, callback);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupAdmin";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Player parseItemArray(JSONObject json) {
		JSONObject object = json.optJSONObject("items");
		Player player = null;
		// With no items object the result stays null; if items is present but keys are missing,
		// optString gives empty strings.
		if (object != null) {
			player = new Player();
			player.headImgPath = object.optString("head");
			player.uid = object.optString("uid");
			player.nickName = object.optString("nickname");
		}
		return player;
	}
}
