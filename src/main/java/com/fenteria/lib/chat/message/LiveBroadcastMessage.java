/*
 * Adds receivers, group id, group name and group avatar to ChatMessage's JSON form; the name and
 * avatar travel under the keys nick_name and avatar. Each override lets the superclass go first
 * and touches the extra keys only when the superclass returns a non-null object. The receivers
 * list is written as a JSON array rendered to a string, and it is parsed back from that string.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of a group's live broadcast: the group it belongs to, its receivers, and the sender
 * as a group member. Serialized with the same keys as GroupChatMessage.
 */
public class LiveBroadcastMessage extends ChatMessage {

	private static final long serialVersionUID = -3375629104468337001L;

	/** 接收者 */
	protected List<String> receivers = null;

	/** 群组id */
	protected String groupId = "";

	/**群组名*/
	private String groupName;

	/**群组头像*/
	private String groupImageHead;

	public LiveBroadcastMessage() {
		setMessageType(ChatMessageType.LIVE_BROADCAST_MESSAGE);
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {

			try {
				if (jsonObject.has("receivers")) {
					// The array is parsed out of a string value. If that string is malformed, the
					// stack trace is printed, receivers keeps its previous value, and the lines
					// below still read the group fields.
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
			// Null fields are left out of the JSON. For example, receivers [a, b] is stored as the
			// string ["a","b"], while a null list writes no key, so reading it back leaves
			// receivers null.
			if (receivers != null) {
				JSONArray jsonArray = new JSONArray(receivers);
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
