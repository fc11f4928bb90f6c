package com.fenteria.mystyle.abs;

import com.obtazo.library.abs.AbsDBModel;

import org.json.JSONObject;

/**
 * Base of the app's models: each has a uid, read from the JSON's "uid", which is also the row id
 * the DAOs and DbHelpers store it under.
 */
public abstract class FenteriaModel extends AbsDBModel {

	private static final long serialVersionUID = 1L;

	public String uid;

	public FenteriaModel() {
	}

	public FenteriaModel(JSONObject json) {
		super(json);
		if (json != null) {
			uid = json.optString("uid");
		}
	}

	/** The row id; a model stored under another key returns that key. */
	public String getId() {
		return uid;
	}

	@Override
	public String getDbId() {
		return getId();
	}

	@Override
	public void setDbId(String id) {
		uid = id;
	}
}
