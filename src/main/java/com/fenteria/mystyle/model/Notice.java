package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * An announcement; stored in table_notice, shown until its endDate (ms) passes, by noticeRank.
 */
public final class Notice extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String noticeTitle;
	public String noticeDesc;
	public String noticeUrl;
	public Integer noticeRank;
	public Long startDate;
	public Long endDate;
	/** 0 a new notice. */
	public int useFlag;

	public Notice() {
	}

	public Notice(JSONObject json) {
		super(json);
		noticeTitle = json.optString("noticeTitle");
		noticeDesc = json.optString("noticeDesc");
		noticeUrl = json.optString("noticeUrl");
		noticeRank = json.optInt("noticeRank");
		startDate = json.optLong("startDate");
		endDate = json.optLong("endDate");
		useFlag = json.optInt("useFlag");
	}
}
