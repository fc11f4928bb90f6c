/*
 * Turns a group join-application event into fields by parsing the event body as JSON, where the
 * key groupUid fills groupId. If the body is not valid JSON, the constructor returns after
 * super(m) and leaves these fields and the inherited result unset.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.UserEventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImApplyMessage extends ImUserEventMessage {
	
	private static final long serialVersionUID = 6688308041262720462L;
	
	public String groupId;
	public String groupName;
	public String applyuid;

	public ImApplyMessage(final UserEventMessage m) {
		super(m);
		JSONObject json;
		try {
			json = new JSONObject(m.getBody());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		applyuid = json.optString("applyuid");
		groupId = json.optString("groupUid");
		groupName = json.optString("groupName");
		result = json.optInt("result");
	}
	
}
