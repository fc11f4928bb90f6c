package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * Rong chat media information class for Page Media
 */
public class RongChatMediaPageInfo extends RongChatMediaInfo {
	// {"a": "[标题]","b": "[图片uri]","c": "[页面路径地址]"}

	private String title;
	private String image;
	private String url;

	public RongChatMediaPageInfo() {
		// Tags the object as PAGE so key z carries that type.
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

	/**
	 * create a new RongChatMediaPageInfo Object from a Json String
	 */
	public RongChatMediaPageInfo fromJsonString(String jsonText) {
		RongChatMediaPageInfo pageInfo = new RongChatMediaPageInfo();
		pageInfo.fromJson(jsonText);
		return pageInfo;
	}
	
	/**
	 * create a new RongChatMediaPageInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */	
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			// Keys a, b and c match toJsonObject's layout: title, image and url.
			title = JsonUtils.ConvertNull(retJsonObj.optString("a"));
			image = JsonUtils.ConvertNull(retJsonObj.optString("b"));
			url = JsonUtils.ConvertNull(retJsonObj.optString("c"));
		}
		return retJsonObj;
	}

	/**
	 * Convert this media object to a JSONObject
	 * @return a JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObj = super.toJsonObject();
		if (jsonObj != null) {
			try {
				// Null fields are dropped by put, so the key is absent on the next read.
				jsonObj.put("a", title);
				jsonObj.put("b", image);
				jsonObj.put("c", url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}	
}
