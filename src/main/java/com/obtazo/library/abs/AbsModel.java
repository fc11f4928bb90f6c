package com.obtazo.library.abs;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of all models; BaseModel2 and the stored models extend it.
 */
public abstract class AbsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public AbsModel() {
	}

	public AbsModel(JSONObject json) {
	}
}
