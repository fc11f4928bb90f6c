/*
 * Holds one fan's uid, nickname, head image path and small image, each read from JSON as text; the
 * no-argument constructor leaves all four null.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class SuperFans extends BaseModel2 {

	public String uid;
	/** 昵称 **/
	public String nickName;
	public String headPath;

	public String imageMin;

	public SuperFans(JSONObject data) {
		this.uid = data.optString("uid");
		this.nickName = data.optString("nickName");
		this.headPath = data.optString("headPath");
		this.imageMin = data.optString("imageMin");
	}

	public SuperFans() {
	}

}
