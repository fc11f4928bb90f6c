/*
 * Represents a chat message for a group, adding the group's id, name, avatar and an optional
 * receiver list to the common fields. Both JSON directions run the ChatMessage step first and then
 * handle these extra keys, with the name stored under nick_name and the avatar under avatar.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMessage extends ChatMessage {

	private static final long serialVersionUID = -1774783901985465426L;

	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {
		// This static hides ChatMessage.fromJsonString, so calling it through GroupChatMessage
		// returns a group message.
		return groupMessageFromJsonString(msgStr);
	}

	public static GroupChatMessage groupMessageFromJsonString(String msgStr) {
		GroupChatMessage msg = new GroupChatMessage();
		msg.fromJson(msgStr);
		return msg;
	}

	/** 接收者 */
	protected List<String> receivers = null;

	/** 群组id */
	protected String groupId = "";

	/**群组名*/
	private String groupName;

	/**群组头像*/
	private String groupImageHead;

	public GroupChatMessage() {
		// The constructor sets the type, but fromJsonObject later overwrites it with whatever
		// messageType the JSON holds, or UNKNOWN if that key is absent.
		setMessageType(ChatMessageType.GROUP_MESSAGE);
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {

			try {
				if (jsonObject.has("receivers")) {
					// receivers is expected as a string holding a JSON array, the form
					// toJsonObject writes; if the key is absent the list keeps its previous value.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("receivers"));
					receivers = JsonUtils.toStringList(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			groupId = JsonUtils.ConvertNull(jsonObject.optString("groupId"));
			groupName = JsonUtils.ConvertNull(jsonObject.optString("nick_name"));
			groupImageHead = JsonUtils.ConvertNull(jsonObject.optString("avatar"));

		}

		return jsonObject;
	}

	public String getGroupId() {
		return groupId;
	}
	public String getGroupImageHead() {
		return groupImageHead;
	}
	public String getGroupName() {
		return groupName;
	}
	public List<String> getReceivers() {
		return receivers;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupImageHead(String groupImageHead) {
		this.groupImageHead = groupImageHead;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject != null) {
			if (receivers != null) {
				JSONArray jsonArray = new JSONArray(receivers);
				// Written as a string, e.g. receivers a and b become the text ["a","b"] rather
				// than a nested array.
				jsonObject.put("receivers", jsonArray.toString());
			}

			if (groupId != null)
				jsonObject.put("groupId", groupId);
			if (groupName != null)
				jsonObject.put("nick_name", groupName);
			if (groupImageHead != null)
				jsonObject.put("avatar", groupImageHead);

		}

		return jsonObject;
	}
}
