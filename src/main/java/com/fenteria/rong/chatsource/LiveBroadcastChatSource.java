/*
 * Serializes a live-broadcast chat source to and from JSON. It stores group id, name and head
 * image under keys a, b and c, after the parent ChatSource's own entries. It uses the same key
 * letters as GroupChatSource.
 */
package com.fenteria.rong.chatsource;

import org.json.JSONObject;

/**
 * the chat source definition of LiveBroadcastChat
 */
public class LiveBroadcastChatSource extends ChatSource {

	/**
	 * Starts as an empty string rather than null, unlike the other two fields, so getGroupId is
	 * non-null before any set or parse.
	 */
	protected String groupId = "";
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
		// A null parent result skips every assignment. Otherwise missing keys become empty strings
		// through optString, and this replaces the initial groupId too.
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
