/*
 * Adds file size, width and height to ChatMediaInfo's JSON form. The file size is kept as a
 * string, and the dimensions are Integer so that an absent value stays null. Neither override
 * checks for a null object, and fromJsonObject reads from its own argument rather than from the
 * superclass's result.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息图片数据（媒体类型 IMAGE）。
 */
public class ChatMediaImageInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 8636389067743879613L;

	private String fileSize;
	private Integer width;
	private Integer height;

	public ChatMediaImageInfo() {
		super();
		setMediaType(ChatMediaType.IMAGE);
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		jsonObject.put("fileSize", fileSize);
		// A null width or height is put as null, which org.json drops; fromJsonObject then
		// restores the missing key as null.
		jsonObject.put("width", width);
		jsonObject.put("height", height);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		fileSize = JsonUtils.ConvertNull(jsonObject.optString("fileSize"));
		// Example: {"width":640} gives width 640 and height null. A present but non-numeric width
		// gives 0.
		width = jsonObject.has("width") ? jsonObject.optInt("width", 0) : null;
		height = jsonObject.has("height") ? jsonObject.optInt("height", 0) : null;
		return jsonObject;
	}
}
