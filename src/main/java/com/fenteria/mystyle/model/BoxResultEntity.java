/*
 * Box status parsed from JSON, with isSuccess derived from status equal to 1.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public class BoxResultEntity extends BaseModel2 {

	public int status;
	public int type;
	public int relationship;
	public int checkinStatus;
	public int containsGroupInfo;
	public boolean isSuccess;
	/** The box is a family box (at home) rather than a KTV room's. */
	public boolean family;
	public BoxResultEntity(JSONObject json) {
		this.status = json.optInt("status");
		this.type = json.optInt("type");
		this.relationship = json.optInt("relationship");
		this.checkinStatus = json.optInt("checkinStatus");
		this.containsGroupInfo = json.optInt("containsGroupInfo");
		this.isSuccess = this.status == 1 ? true : false;
		// optInt reads true as 0 and optBoolean reads 1 as false, so each check covers one form:
		// "isFamily":1 and "isFamily":true both set family.
		this.family = json.optInt("isFamily") == 1 || json.optBoolean("isFamily");
		
	}


	public boolean isFamily() {
		return family;
	}
}
