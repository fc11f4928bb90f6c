/*
 * Reads a target user id and action type from a JSON string.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * 以下为IM的消息定义
 * 
 */
public final class ImNotice extends FenteriaModel {

	private static final long serialVersionUID = 5374844247483530479L;
	
	public String toUserId;
	public int actType;

	public ImNotice(String jsonStr) {
		// Any parse failure is swallowed, leaving toUserId null and actType 0; missing keys give
		// an empty string and 0.
		try {
			JSONObject jBody = new JSONObject(jsonStr);
			toUserId = jBody.optString("toUserId");
			actType = jBody.optInt("actType");
		} catch (Exception e) {
		}
	}

}
