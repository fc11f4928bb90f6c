/*
 * Holds a player's gift-pack code reply: code, player id and pack value as strings plus a status
 * int. The no-argument constructor leaves all of them unset.
 */
package com.fenteria.mystyle.model.result;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 玩家获取礼包码
 */
public final class GetPlayerActivityCodeResult extends BaseModel2 {

	public String codeValue;
	public String plalyerId;
	public String packsValue;
	/** 0表示 有 ; 1:表示 空了; 2:表示 未开始 **/
	public int status;

	public GetPlayerActivityCodeResult() {
		super();
	}

	public GetPlayerActivityCodeResult(JSONObject json) {
		super(json);
		codeValue = json.optString("codeValue");
		plalyerId = json.optString("plalyerId");
		packsValue = json.optString("packsValue");
		// A missing status reads as 0, the same value that means codes are available.
		status = json.optInt("status");
	}
}
