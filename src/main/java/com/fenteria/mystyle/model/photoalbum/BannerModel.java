/*
 * Copies a banner's fields from a flat JSON object, one key per field under the same name.
 * Integers missing from the JSON default to 0, and strings default to empty.
 */
package com.fenteria.mystyle.model.photoalbum;

import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class BannerModel extends AbsModel {
	/** id **/
	public String uid;
	/** 连接名称 **/
	public String redirectTitle;
	/** 网址 **/
	public String redirectUrl;
	/** 背景图片 **/
	public String pirUrl;
	/** 跳转的详情id **/
	public String redirectId;
	/** 排序 **/
	public int sort;
	/** 类型 **/
	public int type;
	/** 跳转的页面 **/
	public int redirectType;
	/** 是否展示 **/
	public int isDisplay;
	
	public BannerModel(JSONObject json) {
		uid = json.optString("uid");
		redirectTitle = json.optString("redirectTitle");
		redirectUrl = json.optString("redirectUrl");
		// The key is spelled pirUrl to match the field, so the JSON must use that spelling.
		pirUrl = json.optString("pirUrl");
		redirectId = json.optString("redirectId");
		sort = json.optInt("sort");
		type = json.optInt("type");
		redirectType = json.optInt("redirectType");
		isDisplay = json.optInt("isDisplay");
	}
	
}
