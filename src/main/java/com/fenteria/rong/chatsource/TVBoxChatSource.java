/*
 * Adds one integer type field to the parent ChatSource's JSON form under key a, and reads it back
 * from the same key.
 */
package com.fenteria.rong.chatsource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视盒子
 */
public class TVBoxChatSource extends ChatSource {
	
	private int type;

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			jsonObject.put("a", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(String jsonText) {
		JSONObject jsonObject = super.fromJsonObject(jsonText);
		if (jsonObject != null) {
			// A missing or non-numeric a yields 0 through optInt.
			type = jsonObject.optInt("a");
		}
		return jsonObject;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

}
