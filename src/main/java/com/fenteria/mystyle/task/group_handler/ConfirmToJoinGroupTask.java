/*
 * Sends a player's answer to a group invitation to groupHandler/confirmToJoinGroup. The nested
 * request carries player, group and invitation ids plus an int agreement flag. init sets the
 * progress flag. The parser does not read the reply and returns true, so the Boolean callback gets
 * true whenever parseJson is called.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class ConfirmToJoinGroupTask extends BaseResponseRequest {

	public static final class ConfirmToJoinGroupRequest extends FenteriaRequest {
		public String playerId;
		public String groupId;
		public String inviteId;
		public int confrimFlag;

		public ConfirmToJoinGroupRequest(String playerId, String groupId, String inviteId, int isAgree) {
			this.playerId = playerId;
			this.groupId = groupId;
			this.inviteId = inviteId;
			// The isAgree argument is stored in confrimFlag.
			this.confrimFlag = isAgree;
		}
	}

	public ConfirmToJoinGroupTask(Context cxt, ConfirmToJoinGroupRequest request, DataCallback<Boolean> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/confirmToJoinGroup";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Boolean parseItemArray(JSONObject json) {
		return true;
	}

}
