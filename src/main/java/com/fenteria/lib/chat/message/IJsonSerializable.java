/*
 * Sets the contract for objects that read their fields from JSON text or objects and write
 * themselves back as JSON.
 */
package com.fenteria.lib.chat.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonSerializable extends Serializable {
	public JSONObject fromJson(String text);

	public JSONObject fromJsonObject(JSONObject jsonObject);

	public JSONObject toJsonObject() throws JSONException;

	public String toJsonString() throws JSONException;

}
