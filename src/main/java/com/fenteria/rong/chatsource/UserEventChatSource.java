package com.fenteria.rong.chatsource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the chat source definition of User Event (Command)
 */
public class UserEventChatSource extends ChatSource {
	/**
	 * Null by default, in which case toJsonObject leaves key a out entirely because put drops null
	 * values.
	 */
	protected String commandRelatedUid = null;
	protected int commandType = 0;

	/**
	 * Convert this ChatSource object to JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			jsonObject.put("a", commandRelatedUid);
			jsonObject.put("b", commandType);
		} catch (JSONException e) {
			e.printStackTrace();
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
			// Absent keys read as "" and 0. A null uid therefore comes back as an empty string,
			// while commandType always round-trips.
			commandRelatedUid = jsonObject.optString("a");
			commandType = jsonObject.optInt("b");
		}
		return jsonObject;
	}

	public String getCommandRelatedUid() {
		return commandRelatedUid;
	}

	public void setCommandRelatedUid(String commandRelatedUid) {
		this.commandRelatedUid = commandRelatedUid;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	
}
