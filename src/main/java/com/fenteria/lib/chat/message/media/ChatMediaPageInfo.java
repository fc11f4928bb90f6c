/*
 * Describes a shared web page for a PAGE message by its title, image and url, stored as JSON keys
 * next to the base mediaType and pushFlag.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息网页数据（媒体类型 PAGE）。
 */
public class ChatMediaPageInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 1331847151845498827L;

	private String title;
	private String image;
	private String url;

	public ChatMediaPageInfo() {
		super();
		setMediaType(ChatMediaType.PAGE);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		jsonObject.put("title", title);
		jsonObject.put("image", image);
		jsonObject.put("url", url);
		return jsonObject;
	}

	/**
	 * Each string passes through ConvertNull, so a missing key, an empty string and the text
	 * "null" all become null. An empty title that is written out therefore comes back as null.
	 */
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		title = JsonUtils.ConvertNull(jsonObject.optString("title"));
		image = JsonUtils.ConvertNull(jsonObject.optString("image"));
		url = JsonUtils.ConvertNull(jsonObject.optString("url"));
		return jsonObject;
	}
}
