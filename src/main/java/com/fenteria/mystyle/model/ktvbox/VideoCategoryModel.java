/*
 * Holds one song library category as its uid and name, read from a flat JSON object.
 */
package com.fenteria.mystyle.model.ktvbox;

import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

/**
 * 神曲库分类
 */
public class VideoCategoryModel extends AbsModel {
	
	public String uid;
	public String name;
	
	public VideoCategoryModel(JSONObject json) {
		uid = json.optString("uid");
		name = json.optString("name");
	}
	
}
