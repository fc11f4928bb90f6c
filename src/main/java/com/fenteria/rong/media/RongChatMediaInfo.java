package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base class for all media types in Rong chat
 */
public class RongChatMediaInfo {
	/**
	 * Subclass constructors overwrite the UNKNOWN default set below with their own type.
	 */
	protected ChatMediaType mediaType;
	
	public RongChatMediaInfo() {
		setMediaType(ChatMediaType.UNKNOWN);
	}

	public ChatMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(ChatMediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	/**
	 * generate a JSONObject from this RongChatMediaInfo object
	 */		
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Key z is reserved for the type in every subclass. If mediaType was set to null,
			// getType throws and the catch leaves z out.
			jsonObject.put("z", mediaType.getType());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * create a new RongChatMediaInfo object from a json string
	 * @param jsonText input json string
	 * @return a RongChatMediaInfo object
	 */	
	public RongChatMediaInfo fromJsonString(String jsonText) {
		RongChatMediaInfo rongChatMediaInfo = new RongChatMediaInfo();
		if (jsonText != null) {
			rongChatMediaInfo.fromJson(jsonText);
		}
		return rongChatMediaInfo;
	}

	/**
	 * create a RongChatMediaInfo object from a Json Object
	 * @param jsonObj input Json Object
	 */
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		// jsonObj must not be null. Without key z, the type set by the constructor is kept.
		if (jsonObj.has("z")) {
			mediaType = ChatMediaType.fromInt(jsonObj.optInt("z", 0));
		}
		return jsonObj;
	}

	/**
	 * create a RongChatMediaInfo object from a json string;
	 * @param jsonText input json string
	 */	
	public JSONObject fromJson(String jsonText) {
		JSONObject jsonObj;
		try {
			// Malformed text yields an empty object, so no JSONException escapes and every field
			// falls back to its opt default.
			jsonObj = new JSONObject(jsonText);
		} catch (JSONException e) {
			jsonObj = new JSONObject();
		}
		return fromJsonObject(jsonObj);
	}
	
	public String toJsonString() {
		// Dispatches to the overriding toJsonObject, so subclass fields are included.
		return toJsonObject().toString();
	}
	
}
