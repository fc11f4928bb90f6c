/*
 * Adds receivers and a navigation command to ChatMessage's JSON form: commandType, stored as its
 * int code, and commandRelatedUid. fromJsonString builds a new instance through the inherited
 * fromJson. Both overrides act only when the superclass yields a non-null object. commandType
 * starts as COMMAND_UNKNOWN, and receivers starts as null until it is set or read.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system notice, sent by the admin to one or many receivers.
 */
public class SystemMessage extends ChatMessage {

	private static final long serialVersionUID = 7718523045123909366L;

	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {
		SystemMessage msg = new SystemMessage();
		msg.fromJson(msgStr);
		return msg;
	}

	/** 接收者 */
	protected List<String> receivers = null;

	/** 跳转类型 */
	protected ChatMessageCommandType commandType = ChatMessageCommandType.COMMAND_UNKNOWN;

	/** 跳转相关的uid */
	protected String commandRelatedUid;

	public SystemMessage() {
		setMessageType(ChatMessageType.SYSTEM_MESSAGE);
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

	public List<String> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {
			// An absent commandType reads as 0 and is passed through
			// ChatMessageCommandType.fromInt like any other code.
			commandType = ChatMessageCommandType.fromInt(jsonObject.optInt("commandType", 0));
			commandRelatedUid = JsonUtils.ConvertNull(jsonObject.optString("commandRelatedUid"));
			try {
				// Stored as a JSON array inside a string, as GroupChatMessage does.
				if (jsonObject.has("receivers")) {
					receivers = JsonUtils.toStringList(new JSONArray(jsonObject.getString("receivers")));
				}
			} catch (JSONException e) {
				// If the receivers string is malformed, the stack trace is printed and receivers
				// keeps its prior value; the two command fields were already read above.
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject != null) {
			// commandType can be null only through the setter, and then its key is omitted.
			// commandRelatedUid is put even when null, which org.json treats as removing the key.
			if (commandType != null)
				jsonObject.put("commandType", commandType.getType());
			jsonObject.put("commandRelatedUid", commandRelatedUid);
			if (receivers != null)
				jsonObject.put("receivers", new JSONArray(receivers).toString());
		}
		return jsonObject;
	}
}
