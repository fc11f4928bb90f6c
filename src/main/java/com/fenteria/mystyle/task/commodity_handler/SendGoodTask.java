/*
 * Sends a like for a comment to commodityHandler/sendGood and returns the response's "items" value
 * as a string.
 */
package com.fenteria.mystyle.task.commodity_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 赞评论的时候.
 */
public final class SendGoodTask extends BaseResponseRequest {

	protected SendGoodTask() {
		// Passes null for both base-constructor arguments and has no public constructor.
		super(null, null);
	}

	@Override
	protected void init() {
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/sendGood";
	}

	protected String parseItemArray(JSONObject json) {
		// Yields "" when "items" is missing.
		return json.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	/**
	 * Has no constructor; the caller fills in the sender id, the receiver id and the comment id.
	 */
	public static final class SendGoodRequet extends FenteriaRequest {

		/**
		 * fromPlayerId：from用户id
		 */
		public String fromPlayerId;

		/** toPlayerId：to用户id */
		public String toPlayerId;

		/** 评论Id */
		public String compositionId;

	}

}
