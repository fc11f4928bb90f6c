/*
 * Sends a join request to groupHandler/applyToJoinGroup and turns the reply into a Boolean. The
 * base class drives the call through init, getUrl and parseJson. parseJson hands the whole reply
 * to parseItemArray, which reads joinedFlag from the items object.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class ApplyToJoinGroup extends BaseResponseRequest {

	public static final class ApplyToJoinGroupRequest extends FenteriaRequest {
		public String playerId;
		public String uid;
		public String desc;

		/**
		 * The groupUid argument is stored in the field named uid.
		 */
		public ApplyToJoinGroupRequest(String playerId, String groupUid, String desc) {
			this.playerId = playerId;
			this.uid = groupUid;
			this.desc = desc;
		}
	}

	public ApplyToJoinGroup(Context cxt, FenteriaRequest request, DataCallback callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		// Sets the base-class showProgress flag for this task.
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/applyToJoinGroup";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Boolean parseItemArray(JSONObject json) {
		JSONObject object = json.optJSONObject("items");
		// Only a joinedFlag of exactly 1 gives true; 0, any other number, or an absent key (optInt
		// then gives 0) gives false.
		return object.optInt("joinedFlag") == 1 ? true : false;
	}

}
