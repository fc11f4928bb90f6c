package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * An account bound to the user: useType "1" password, "2" sina, "3" qq ...; isPrimary "1" the primary one.
 */
public final class FindPlatformList extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String useType;
	public String isPrimary;
	public String account;

	public FindPlatformList() {
	}

	public FindPlatformList(JSONObject json) {
		super(json);
		useType = json.optString("useType");
		isPrimary = json.optString("isPrimary");
		account = json.optString("account");
	}
}
