/*
 * Carries a LOCATION message's preview image width and height, file size, latitude, longitude and
 * location text, written on top of the base mediaType and pushFlag keys. The numbers are boxed so
 * that an unset value stays apart from zero, both in memory and in JSON.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息位置数据（媒体类型 LOCATION）。
 */
public class ChatMediaLocationInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 6582200420537558139L;

	private Integer imgWidth;
	private Integer imgHeight;
	private String fileSize;
	private Double latitude;
	private Double longitude;
	private String location;

	public ChatMediaLocationInfo() {
		super();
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

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		// A null field is left out of the object, since org.json drops a key that is put with
		// null. fromJsonObject reads that missing key back as null.
		jsonObject.put("imgWidth", imgWidth);
		jsonObject.put("imgHeight", imgHeight);
		jsonObject.put("fileSize", fileSize);
		jsonObject.put("latitude", latitude);
		jsonObject.put("longitude", longitude);
		jsonObject.put("location", location);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		// The has check keeps null and zero apart. A key that is present but not numeric reads as
		// 0: for example {"imgWidth":"x"} gives 0, while no imgWidth key at all gives null.
		imgWidth = jsonObject.has("imgWidth") ? jsonObject.optInt("imgWidth", 0) : null;
		imgHeight = jsonObject.has("imgHeight") ? jsonObject.optInt("imgHeight", 0) : null;
		fileSize = JsonUtils.ConvertNull(jsonObject.optString("fileSize"));
		latitude = jsonObject.has("latitude") ? jsonObject.optDouble("latitude", 0) : null;
		longitude = jsonObject.has("longitude") ? jsonObject.optDouble("longitude", 0) : null;
		location = JsonUtils.ConvertNull(jsonObject.optString("location"));
		return jsonObject;
	}
}
