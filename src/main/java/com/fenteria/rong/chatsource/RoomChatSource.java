package com.fenteria.rong.chatsource;

import org.json.JSONObject;

/**
 * the chat source definition of Room
 */
public class RoomChatSource extends ChatSource {
	protected String roomId = ""; // room id to identify the room the chat instance belongs to
	protected Boolean onTop = false;
	
	/**
	 * Convert this ChatSource object to JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			// onTop is a Boolean. If it is set to null, put drops key b and reading back gives
			// false.
			jsonObject.put("a", roomId);
			jsonObject.put("b", onTop);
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
		JSONObject jsonObject = super.fromJsonObject(jsonText);
		if (jsonObject != null) {
			// A missing a gives an empty room id and a missing b gives false, so both fields are
			// non-null after parsing.
			roomId = jsonObject.optString("a");
			onTop = jsonObject.optBoolean("b", false);
		}		
		return jsonObject;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public Boolean isOnTop() {
		return onTop;
	}

	public void setOnTop(Boolean isOnTop) {
		this.onTop = isOnTop;
	}
}
