/*
 * Holds live-media details (uid, start and end times as strings, and an online value) and converts
 * them to and from JSON. toJsonObject takes the parent's object, which carries the media type
 * under z, and adds keys a to d. fromJsonObject reads the same keys back. fromJsonString builds a
 * fresh instance from text, and text that fails to parse is treated as an empty object.
 */
package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * The rong chat media information for LIVE media
 */
public class RongChatMediaLiveInfo extends RongChatMediaInfo {
	
	private String uid;
	private String startTime;
	private String endTime;
	private int online;
	
	/**
	 * Setting LIVE here keeps the type when parsed JSON lacks z, because the parent only
	 * overwrites it when z is present.
	 */
	public RongChatMediaLiveInfo() {
		setMediaType(ChatMediaType.LIVE);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * create a new RongChatMediaLiveInfo Object from a Json String
	 */
	public RongChatMediaLiveInfo fromJsonString(String jsonText) {
		// Returns a new object and leaves the receiver untouched.
		RongChatMediaLiveInfo info = new RongChatMediaLiveInfo();
		info.fromJson(jsonText);
		return info;
	}
	
	/**
	 * create a new RongChatMediaLiveInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		// jsonObj must be non-null, since the parent calls has on it. The parent returns that same
		// object.
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			uid = JsonUtils.ConvertNull(retJsonObj.optString("a"));
			startTime = JsonUtils.ConvertNull(retJsonObj.optString("b"));
			endTime = JsonUtils.ConvertNull(retJsonObj.optString("c"));
			// A missing d gives 0.
			online = retJsonObj.optInt("d");
		}
		return retJsonObj;
	}
	
	/**
	 * generate a JSONObject from this RongChatMediaLiveInfo object
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObj = super.toJsonObject();
		if (jsonObj != null) {
			try {
				jsonObj.put("a", uid);
				jsonObj.put("b", startTime);
				jsonObj.put("c", endTime);
				jsonObj.put("d", online);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}	
}
