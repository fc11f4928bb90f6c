package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * Rong media chat information class for Location media information
 */
public class RongChatMediaLocationInfo extends RongChatMediaInfo {
	//{"a": [图片宽], "b": [图片高],"c": "[图片大小]",
	//"d": "[地理位置纬度]",    "e": "[地理位置经度]","f": "[文字描述]"}

	private Integer imgWidth;
	private Integer imgHeight;
	private String fileSize;
	private Double latitude;
	private Double longitude;
	private String location;

	public RongChatMediaLocationInfo() {
		setMediaType(ChatMediaType.LOCATION);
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

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * create a new RongChatMediaLocationInfo Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */	
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		JSONObject retJsonObj = super.fromJsonObject(jsonObj);
		if (retJsonObj != null) {
			fileSize = JsonUtils.ConvertNull(retJsonObj.optString("c"));
			location = JsonUtils.ConvertNull(retJsonObj.optString("f"));
			// Missing or non-numeric sizes become 0. Missing coordinates become 0.0 instead of
			// optDouble's usual NaN, so none of these boxed fields is null after parsing.
			imgWidth = retJsonObj.optInt("a", 0);
			imgHeight = retJsonObj.optInt("b", 0);
			latitude = retJsonObj.optDouble("d", 0);
			longitude = retJsonObj.optDouble("e", 0);
			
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
				jsonObj.put("a", imgWidth);
				jsonObj.put("b", imgHeight);
				jsonObj.put("c", fileSize);
				// put throws on a NaN or infinite double. The catch logs the error, and every key
				// after the failing one is skipped.
				jsonObj.put("d", latitude);
				jsonObj.put("e", longitude);
				jsonObj.put("f", location);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObj;
	}	
	
	/**
	 * create a new RongChatMediaLocationInfo Object from a Json String
	 * @param jsonText input string
	 */	
	public RongChatMediaLocationInfo fromJsonString(String jsonText) {
		// Parses into the new instance, leaving this object as it was.
		RongChatMediaLocationInfo info = new RongChatMediaLocationInfo();
		info.fromJson(jsonText);
		return info;
	}
}
