package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public class PlayerShort extends BaseModel2 {

	public String nickName;
	public String headImgPath;

	public PlayerShort(JSONObject jsonObject) {
		super(jsonObject);
		// Absent keys give empty strings, as optString is used without a fallback.
		this.nickName = jsonObject.optString("nickName");
		this.headImgPath = jsonObject.optString("headImgPath");
	}

}
