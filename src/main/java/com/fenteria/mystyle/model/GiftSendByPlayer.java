/*
 * Holds one gift a player sent, read from server JSON: the sender's nickName, the gift's gid, two
 * images and the count.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import org.json.JSONObject;

/**
 * A gift a player sent: who, which gift and how many.
 */
public final class GiftSendByPlayer extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String nickName;
	public String gid;
	public String image_min;
	public String image_and_resource;
	public int num;

	public GiftSendByPlayer() {
	}

	public GiftSendByPlayer(JSONObject json) {
		super(json);
		nickName = json.optString("nickName");
		gid = json.optString("gid");
		// Both image fields go through ensureAbsoluteUrl. nickName and gid are kept as sent, and
		// num is 0 when the key is missing.
		image_min = ImageUrlUtils.ensureAbsoluteUrl(json.optString("image_min"));
		image_and_resource = ImageUrlUtils.ensureAbsoluteUrl(json.optString("image_and_resource"));
		num = json.optInt("num");
	}
}
