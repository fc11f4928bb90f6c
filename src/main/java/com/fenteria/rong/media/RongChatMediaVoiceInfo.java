/*
 * Holds a voice attachment's file size and duration and maps them to and from the short JSON keys
 * "a" and "b" on top of the parent's JSON handling. Each direction runs the superclass conversion
 * first and adds these two fields only when that returns a non-null object.
 */
package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * 语音消息媒体信息
 * 
 */
public class RongChatMediaVoiceInfo extends RongChatMediaInfo {
	/** 文件数据大小 */
	private String fileSize;
	/** 音频长度 */
	private Integer duration;

	public RongChatMediaVoiceInfo() {
		setMediaType(ChatMediaType.VOICE);
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			fileSize = JsonUtils.ConvertNull(retJsonObj.optString("a"));
			// A missing or non-numeric "b" yields 0, so after parsing a non-null object duration
			// is never null.
			duration = retJsonObj.optInt("b", 0);
		}
		return retJsonObj;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = super.toJsonObject();
		if (jsonObj != null) {
			try {
				jsonObj.put("a", fileSize);
				jsonObj.put("b", duration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}

	@Override
	public RongChatMediaVoiceInfo fromJsonString(String jsonText) {
		// Parses into a new instance and returns it, so the receiver's own fields are not touched
		// by this call.
		RongChatMediaVoiceInfo info = new RongChatMediaVoiceInfo();
		info.fromJson(jsonText);
		return info;
	}
}
