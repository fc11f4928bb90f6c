/*
 * Activity option parsed from JSON, with id, name and activityTag each read as a string that is
 * empty when the key is missing.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class ActivityEntity extends BaseModel2 {

	public String name;
	
    public String id;
    
    public String activityTag;

	/**
	 * Placeholder option with empty id and tag and a fixed display name.
	 */
	public ActivityEntity() {
        id = "";
        name = "不参加活动";
        activityTag = "";
	}

	public ActivityEntity(JSONObject jsonObject) {
		this.id = jsonObject.optString("id");
		this.name = jsonObject.optString("name");
		this.activityTag = jsonObject.optString("activityTag");
	}
}
