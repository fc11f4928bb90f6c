package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * Rong chat media information of image
 */
public class RongChatMediaImageInfo extends RongChatMediaInfo {
	private String fileSize;
	private Integer width;
	private Integer height;

	public RongChatMediaImageInfo() {
		// Tags the object as IMAGE, which the base class writes under key z.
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

	/**
	 * generate a JSONObject from this RongChatMediaImageInfo object
	 */		
	public JSONObject toJsonObject() {
		JSONObject jsonObj = super.toJsonObject();
		if (jsonObj != null) {
			try {
				// fileSize is kept as text. A null width or height is dropped by put and reads
				// back as 0.
				jsonObj.put("a", fileSize);
				jsonObj.put("b", width);
				jsonObj.put("c", height);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}

	/**
	 * create a new RongChatMediaImageInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */		
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			fileSize = JsonUtils.ConvertNull(retJsonObj.optString("a"));
			// Absent or non-numeric b and c become 0, so width and height are non-null after
			// parsing.
			width = retJsonObj.optInt("b", 0);
			height = retJsonObj.optInt("c", 0);
		}
		return retJsonObj;
	}	
	
	/**
	 * create a new RongChatMediaImageInfo Object from a Json String
	 * @param jsonText input JSON string
	 */		
	public RongChatMediaInfo fromJsonString(String jsonText) {
		RongChatMediaImageInfo mediaImageInfo = new RongChatMediaImageInfo();
		// A null string skips parsing.
		if (jsonText != null) {
			mediaImageInfo.fromJson(jsonText);
		}
		return mediaImageInfo;
	}
	
}
