package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * Rong chat media information of Composition
 */
public class RongChatMediaCompositionInfo extends RongChatMediaInfo {
	
	private String songId;
	private String songPath;
	private String songName;
	private String nickName;
	
	public RongChatMediaCompositionInfo() {
		// Tags every composition object as COMPOSITION. The base class writes that type under key
		// z.
		setMediaType(ChatMediaType.COMPOSITION);
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * generate a JSONObject from this RongChatMediaCompositionInfo object
	 */
	public JSONObject toJsonObject() {
		// The superclass runs first, so key z is already in place before a to d are added. None of
		// these letters may be z, or the type would be overwritten. Null fields are omitted by
		// put.
		JSONObject jsonObject = super.toJsonObject();
		try {
			jsonObject.put("a", songId);
			jsonObject.put("b", songPath);
			jsonObject.put("c", songName);
			jsonObject.put("d", nickName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * create a new RongChatMediaCompositionInfo Object from a Json String
	 */
	public RongChatMediaInfo fromJsonString(String jsonText) {
		RongChatMediaCompositionInfo mediaCompositionInfo = new RongChatMediaCompositionInfo();
		mediaCompositionInfo.fromJson(jsonText);
		return mediaCompositionInfo;
	}
	
	/**
	 * create a new RongChatMediaCompositionInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		// RongBaseContentBody passes the message body here, which uses the chat library's key
		// names, not the letters that toJsonObject writes.
		if (retJsonObj != null) {
			songId = JsonUtils
					.ConvertNull(retJsonObj.optString("uid"));
			songPath = JsonUtils
					.ConvertNull(retJsonObj.optString("songPath"));
			songName = JsonUtils
					.ConvertNull(retJsonObj.optString("songName"));
			// Read from the argument rather than retJsonObj. The base class returns that same
			// object, so both refer to it. Unlike the other fields this skips ConvertNull, so a
			// missing key gives an empty string.
			nickName = jsonObj.optString("nickName");
		}
		return retJsonObj;
	}
}
