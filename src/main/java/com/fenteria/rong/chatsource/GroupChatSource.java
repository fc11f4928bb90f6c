/*
 * Serializes a group chat source to and from JSON. It adds group id, name and head image under
 * keys a, b and c to the object the parent ChatSource builds or parses. Both directions use the
 * same keys, so the output of toJsonObject can be read back by fromJsonObject.
 */
package com.fenteria.rong.chatsource;

import org.json.JSONObject;

/**
 * the chat source definition of Group
 */
public class GroupChatSource extends ChatSource {

	private String groupId;
	private String groupName;
	private String groupImageHead;
	
	/**
	 * Convert this ChatSource object to JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			jsonObject.put("a", groupId);
			jsonObject.put("b", groupName);
			jsonObject.put("c", groupImageHead);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Fill this ChatSource object from JSON text
	 * @param jsonText json text
	 */
	public JSONObject fromJsonObject(String jsonText) {
		// When the parent returns null, no field is assigned and the old values stay. Otherwise
		// optString turns each missing key into an empty string.
		JSONObject jsonObject = super.fromJsonObject(jsonText);
		if (jsonObject != null) {
			groupId = jsonObject.optString("a");
			groupName = jsonObject.optString("b");
			groupImageHead = jsonObject.optString("c");
		}
		return jsonObject;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImageHead() {
		return groupImageHead;
	}

	public void setGroupImageHead(String groupImageHead) {
		this.groupImageHead = groupImageHead;
	}
}
