/*
 * Holds one singer library entry, read from JSON: id, name, avatar and an alphabet key. Missing
 * keys give empty strings, and only id and name have getters.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 2号歌手库
 */
public final class SingersEntity extends BaseModel2 {

	private static final long serialVersionUID = -5573915914478153523L;

	public String uid;
	public String singerName;
	private String avatar;
	private String alphabet;

	public SingersEntity() {
		super();
	}

	/**
	 * The JSON is not passed to the base class, which is built with its no-argument constructor.
	 */
	public SingersEntity(JSONObject jsonObject) {
		this.uid        = jsonObject.optString("uid", "");
		this.singerName = jsonObject.optString("singerName", "");
		this.avatar     = jsonObject.optString("avatar", "");
		this.alphabet   = jsonObject.optString("alphabet", "");
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @return the singerName
	 */
	public String getSingerName() {
		return singerName;
	}

}
