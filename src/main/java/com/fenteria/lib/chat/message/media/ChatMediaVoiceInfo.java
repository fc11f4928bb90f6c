/*
 * Carries a VOICE message's file size and duration on top of the base mediaType and pushFlag keys.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息语音数据（媒体类型 VOICE）。
 */
public class ChatMediaVoiceInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 5603043439476006485L;

	private String fileSize;
	private Integer duration;

	public ChatMediaVoiceInfo() {
		super();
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
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		jsonObject.put("fileSize", fileSize);
		jsonObject.put("duration", duration);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		// The base read runs first so mediaType and pushFlag are set, then both fields are
		// overwritten. A missing duration key gives null and a non-numeric one gives 0, while an
		// empty or missing fileSize gives null.
		super.fromJsonObject(jsonObject);
		fileSize = JsonUtils.ConvertNull(jsonObject.optString("fileSize"));
		duration = jsonObject.has("duration") ? jsonObject.optInt("duration", 0) : null;
		return jsonObject;
	}
}
