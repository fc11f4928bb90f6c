package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * The media type of video
 */
public class RongChatMediaVideoInfo extends RongChatMediaInfo {

	private Integer imgWidth;
	private Integer imgHeight;
	private String fileSize;
	private Integer duration;

	public RongChatMediaVideoInfo() {
		// Tags the object as VIDEO so key z carries that type.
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

	/**
	 * create a new RongChatMediaVideoInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */	
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			fileSize = JsonUtils.ConvertNull(retJsonObj.optString("c"));
			// Missing a, b and d give 0, so the Integer fields are never null after parsing. c is
			// the only string field.
			imgWidth = retJsonObj.optInt("a", 0);
			imgHeight = retJsonObj.optInt("b", 0);
			duration = retJsonObj.optInt("d", 0);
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
				// Null Integer or string fields are dropped by put. A null duration therefore
				// reads back as 0, not null.
				jsonObj.put("a", imgWidth);
				jsonObj.put("b", imgHeight);
				jsonObj.put("c", fileSize);
				jsonObj.put("d", duration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}
	
	/**
	 * create a new RongChatMediaVideoInfo Object from a json string
	 * @param jsonText input JSON string
	 */
	public RongChatMediaInfo fromJsonString(String jsonText) {
		RongChatMediaVideoInfo rongChatMediaVideoInfo = new RongChatMediaVideoInfo();
		rongChatMediaVideoInfo.fromJson(jsonText);
		return rongChatMediaVideoInfo;
	}
}
