/*
 * Copies the uid, groupHead and guid strings out of a group-info JSON object after handing the
 * same object to the base model.
 */
package com.fenteria.mystyle.model.result;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 团队信息 add group info
 */
public final class AddGroupInfoResult extends BaseModel2 {

	public String uid;
	public String groupHead;
	/** 团队ID **/
	public String guid;

	public AddGroupInfoResult(JSONObject json) {
		super(json);
		uid = json.optString("uid");
		groupHead = json.optString("groupHead");
		guid = json.optString("guid");
	}
}
