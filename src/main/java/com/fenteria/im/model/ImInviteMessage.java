/*
 * Turns a group invitation event into fields by parsing the event body as JSON, including the
 * invited user id and the inherited result. If the body is not valid JSON, the constructor returns
 * after super(m) and these fields stay unset.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.UserEventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImInviteMessage extends ImUserEventMessage {

	private static final long serialVersionUID = -7255122084032612644L;
	
	public String groupId;
	public String groupName;
	public String groupMasterId;
	/** 邀请的用户id **/
	public String inviteId;

	public ImInviteMessage(final UserEventMessage m) {
		super(m);
		JSONObject json;
		try {
			json = new JSONObject(m.getBody());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		groupMasterId = json.optString("groupMasterId");
		inviteId = json.optString("inviteId");
		groupId = json.optString("groupId");
		groupName = json.optString("groupName");
		result = json.optInt("result");
	}
}
