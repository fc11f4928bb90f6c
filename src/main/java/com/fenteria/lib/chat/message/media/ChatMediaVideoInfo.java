/*
 * Carries a VIDEO message's preview image width and height, file size and duration, layered on the
 * base mediaType and pushFlag keys. An unset boxed number survives a round trip as null: its key
 * is left out when written and read back as null when absent.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息视频数据（媒体类型 VIDEO）。
 */
public class ChatMediaVideoInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 1417626050114904901L;

	private Integer imgWidth;
	private Integer imgHeight;
	private String fileSize;
	private Integer duration;

	public ChatMediaVideoInfo() {
		super();
		setMediaType(ChatMediaType.VIDEO);
	}

	public Integer getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(Integer imgWidth) {
		this.imgWidth = imgWidth;
	}

	public Integer getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(Integer imgHeight) {
		this.imgHeight = imgHeight;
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
		jsonObject.put("imgWidth", imgWidth);
		jsonObject.put("imgHeight", imgHeight);
		jsonObject.put("fileSize", fileSize);
		jsonObject.put("duration", duration);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		// The has check keeps null and zero apart. A key that is present but holds a value optInt
		// can't turn into a number, such as "abc", reads as 0 instead.
		imgWidth = jsonObject.has("imgWidth") ? jsonObject.optInt("imgWidth", 0) : null;
		imgHeight = jsonObject.has("imgHeight") ? jsonObject.optInt("imgHeight", 0) : null;
		fileSize = JsonUtils.ConvertNull(jsonObject.optString("fileSize"));
		duration = jsonObject.has("duration") ? jsonObject.optInt("duration", 0) : null;
		return jsonObject;
	}
}
