/*
 * Adds a navigation command to ChatMessage's JSON form: commandType, stored as its int code, and
 * commandRelatedUid. fromJsonString fills a new instance through the inherited fromJson. Both
 * overrides touch these keys only when the superclass returns a non-null object. This mirrors
 * SystemMessage, but without receivers.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message produced by a user's action (follow, invitation, gift...). commandType tells the
 * screen where to go, commandRelatedUid what it concerns.
 */
public class UserEventMessage extends ChatMessage {

	private static final long serialVersionUID = -4581356032093744120L;

	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {
		UserEventMessage msg = new UserEventMessage();
		msg.fromJson(msgStr);
		return msg;
	}

	/** 跳转类型 */
	protected ChatMessageCommandType commandType = ChatMessageCommandType.COMMAND_UNKNOWN;

	/** 跳转相关的uid */
	protected String commandRelatedUid;

	public UserEventMessage() {
		setMessageType(ChatMessageType.USER_EVENT_MESSAGE);
	}

	public ChatMessageCommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(ChatMessageCommandType commandType) {
		this.commandType = commandType;
	}

	public String getCommandRelatedUid() {
		return commandRelatedUid;
	}

	public void setCommandRelatedUid(String commandRelatedUid) {
		this.commandRelatedUid = commandRelatedUid;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {
			// An absent commandType reads as 0 and goes through ChatMessageCommandType.fromInt
			// like any stored code.
			commandType = ChatMessageCommandType.fromInt(jsonObject.optInt("commandType", 0));
			commandRelatedUid = JsonUtils.ConvertNull(jsonObject.optString("commandRelatedUid"));
		}
		return jsonObject;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject != null) {
			// A null commandType, possible only through the setter, leaves the key out. A null
			// commandRelatedUid is put anyway, which org.json treats as removing the key.
			if (commandType != null)
				jsonObject.put("commandType", commandType.getType());
			jsonObject.put("commandRelatedUid", commandRelatedUid);
		}
		return jsonObject;
	}
}
