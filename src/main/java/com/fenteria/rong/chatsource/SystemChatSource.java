package com.fenteria.rong.chatsource;

import org.json.JSONObject;

/**
 * the chat source definition of System Text
 */
public class SystemChatSource extends ChatSource {
	/**
	 * Stays null until set. Because put omits null values, a fresh object's JSON has no key a.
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
			// Absent keys give "" and 0, so a null uid written out comes back as an empty string,
			// not null.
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
