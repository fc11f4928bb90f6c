/*
 * Fetches a count from userHandler/getGoodCount for a uid and a type and returns it as an Integer.
 * The constructor is protected and passes null for both base arguments, and init sets no flags.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class GetGoodCountTask extends
		BaseResponseRequest<java.lang.Integer> {

	public static final class GetGoodCountRequet extends
			FenteriaRequest {
		public String uid;
		public String type;
	}

	protected Integer parseItemArray(JSONObject json) {
		// Falls back to 0 when "items" is missing or not a number, so a real zero and a failed
		// read look the same.
		return json.optInt("items", 0);
	}

	@Override
	protected String getUrl() {
		return "userHandler/getGoodCount";
	}

	protected GetGoodCountTask() {
		super(null, null);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
	}
}
