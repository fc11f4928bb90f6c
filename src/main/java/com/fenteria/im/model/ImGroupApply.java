/*
 * Holds one request to join a group, read from a server JSON object that is first passed to the
 * base constructor. applyDate is taken as epoch milliseconds, so a missing value gives the epoch
 * start.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * 加群申请
 *
 */
public final class ImGroupApply extends FenteriaModel {
	
	public String applyDesc;
	
	public String nickName;

	public String headPath;
	
	public String playerId;
	
	public Date applyDate;

	public ImGroupApply() {}
	
	public ImGroupApply(final JSONObject json) {
		super(json);
		applyDesc = json.optString("applyDesc");
		nickName = json.optString("nickName");
		headPath = json.optString("headPath");
		playerId = json.optString("playerId");
		applyDate = new Date(json.optLong("applyDate"));
	}
}
