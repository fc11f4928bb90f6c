/*
 * Holds a gift kind read from JSON and exposes it through getUid and getShortName.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * A kind of gift.
 */
public final class GiftTypesEntity extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String name;

	public GiftTypesEntity() {
	}

	public GiftTypesEntity(JSONObject json) {
		super(json);
		name = json.optString("name");
	}

	/**
	 * uid comes from the FenteriaModel base class.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Returns name under the short-name getter.
	 */
	public String getShortName() {
		return name;
	}
}
