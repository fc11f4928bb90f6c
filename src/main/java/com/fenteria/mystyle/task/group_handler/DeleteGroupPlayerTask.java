/*
 * Sends three uids to groupHandler/deleteGroupPlayer: the acting player, the group, and a further
 * player in deleteplayeruid. init sets the base-class progress and retry flags. parseJson forwards
 * to parseItemArray, which returns true whatever the reply holds.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class DeleteGroupPlayerTask extends BaseResponseRequest {

	public static final class DeleteGroupPlayerRequest extends FenteriaRequest {

		public String playeruid;
		public String groupuid;
		public String deleteplayeruid;

		public DeleteGroupPlayerRequest(String playeruid, String groupuid, String deleteplayeruid) {
			this.playeruid = playeruid;
			this.groupuid = groupuid;
			this.deleteplayeruid = deleteplayeruid;
		}
	}

	/**
	 * The callback is typed for the Boolean that parseItemArray yields.
	 */
	public DeleteGroupPlayerTask(Context cxt, DeleteGroupPlayerRequest request, DataCallback<Boolean> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/deleteGroupPlayer";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Boolean parseItemArray(JSONObject json) {
		return true;
	}

}
