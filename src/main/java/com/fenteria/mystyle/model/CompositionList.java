/*
 * Holds one composition as the server's JSON describes it. The JSON constructor copies each field
 * by its key, and the no-argument constructor keeps the field defaults. A missing key in the JSON
 * gives the same value as the matching field initializer, so both constructors agree on what
 * "absent" means.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import org.json.JSONObject;

/**
 * One composition as lists show it; stored in table_composition_list as the server's cache.
 */
public final class CompositionList extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String songName;
	public String nickName;
	public String playerId;
	public String headImgPath;
	/** "0" audio, "1" video. */
	public String mediaType;
	public String songPath;
	public String frontCover;
	public String remark;
	public Long uploadDate = 0L;
	public String auditStatus;
	/** 1 public, 0 private. */
	public int isShare = 1;
	/** 1 a chorus, 0 a solo work. */
	public int isChorus;
	public Long recordCount = 0L;
	public Long commentCount = 0L;
	public Long praiseCount = 0L;
	public Long shareCount = 0L;
	public Long showToCount = 0L;
	public Long giftGolds = 0L;

	public CompositionList() {
	}

	/**
	 * Expects a non-null json, since its keys are read directly after super(json). A missing
	 * string key becomes "", and a missing number becomes 0.
	 */
	public CompositionList(JSONObject json) {
		super(json);
		songName = json.optString("songName");
		nickName = json.optString("nickName");
		playerId = json.optString("playerId");
		// Only the avatar goes through ensureAbsoluteUrl. songPath and frontCover are stored
		// exactly as received.
		headImgPath = ImageUrlUtils.ensureAbsoluteUrl(json.optString("headImgPath"));
		// The fallback "0" makes a missing mediaType read as audio.
		mediaType = json.optString("mediaType", "0");
		songPath = json.optString("songPath");
		frontCover = json.optString("frontCover");
		remark = json.optString("remark");
		uploadDate = json.optLong("uploadDate");
		auditStatus = json.optString("auditStatus");
		// The fallback 1 makes a missing isShare read as public. isChorus has no fallback given,
		// so it becomes 0, a solo work.
		isShare = json.optInt("isShare", 1);
		isChorus = json.optInt("isChorus");
		recordCount = json.optLong("recordCount");
		commentCount = json.optLong("commentCount");
		praiseCount = json.optLong("praiseCount");
		shareCount = json.optLong("shareCount");
		showToCount = json.optLong("showToCount");
		giftGolds = json.optLong("giftGolds");
	}
}
