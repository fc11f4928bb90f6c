/*
 * Builds an invite verification event from a user event, parsing its JSON body into invite, group
 * and result fields.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.UserEventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImInviteVerifyMessage extends ImUserEventMessage {
	
	private static final long serialVersionUID = 8440973013868864478L;
	
	public String inviteId;
	public String groupUid;
	public String groupName;
	
	public ImInviteVerifyMessage(UserEventMessage body){
		super(body);
		
		JSONObject jBody = null;
		try {
			jBody = new JSONObject(body.getBody());
		} catch (JSONException e) {
			e.printStackTrace();
			// Invalid JSON returns early, leaving the three strings null and result unchanged;
			// missing keys below become empty strings or 0.
			return;
		}
		inviteId = jBody.optString("inviteId");
		groupUid = jBody.optString("groupUid");
		groupName = jBody.optString("groupName");
		result = jBody.optInt("result");
	}
}
