/*
 * Holds the path and version number of a singer library file, read from JSON with an empty path
 * and version 0 when keys are missing.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * 更新歌手库
 */
public final class SingerVersion extends FenteriaModel {

	private static final long serialVersionUID = 7801941066494869627L;

	public String filepath;
	public int version;
	
	public SingerVersion() {
		super();
	}

	public SingerVersion(JSONObject jsonObject) {
		this.filepath = (jsonObject.optString("filepath"));
		this.version = jsonObject.optInt("version");
	}
}
