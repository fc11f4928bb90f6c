/*
 * Holds a property type read from one JSON object, with every field taken as text and any absent
 * key stored as an empty string by optString; only the uid and the short name can be read back.
 */
package com.fenteria.mystyle.model;

import org.json.JSONObject;

public final class PropType {
	private String uid;
	private String code;
	private String shortName;
	private String fullName;
	private String isVirtualFlag;
	private String inUseFlag;
	private String descriptions;

	public PropType(JSONObject data) {
		this.uid = data.optString("uid");
		this.code = data.optString("code");
		this.shortName = data.optString("shortName");
		this.fullName = data.optString("fullName");
		this.isVirtualFlag = data.optString("isVirtualFlag");
		this.inUseFlag = data.optString("inUseFlag");
		this.descriptions = data.optString("descriptions");
	}

	/**
	 * Leaves every field null, unlike the JSON constructor.
	 */
	public PropType() {
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	public String getShortName() {
		return shortName;
	}

}
