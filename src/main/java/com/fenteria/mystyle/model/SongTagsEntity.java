package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * A song tag: its code (sent when listing songs by tag) and name.
 */
public final class SongTagsEntity extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String code;
	public String name;

	public SongTagsEntity() {
	}

	public SongTagsEntity(JSONObject json) {
		super(json);
		code = json.optString("code");
		name = json.optString("name");
	}
}
