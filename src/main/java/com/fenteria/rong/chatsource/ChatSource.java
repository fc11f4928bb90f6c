package com.fenteria.rong.chatsource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the base chat source definition: where a Rong chat message comes from. Subclasses add their own
 * keys to the object built here and read them back from the object parsed here.
 */
public class ChatSource {

	/**
	 * Convert this ChatSource object to JSONObject
	 */
	public JSONObject toJsonObject() {
		return new JSONObject();
	}

	/**
	 * Fill this ChatSource object from JSON text
	 * @param jsonText json text
	 * @return the parsed object, or null when the text is null or not JSON
	 */
	public JSONObject fromJsonObject(String jsonText) {
		if (jsonText == null) {
			return null;
		}
		try {
			return new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
