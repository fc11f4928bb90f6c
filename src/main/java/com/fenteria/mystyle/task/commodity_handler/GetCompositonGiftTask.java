/*
 * Fetches gift data for a composition and wraps it in a GetCompositonGiftResult. The request's
 * playerId is filled in from the current user when it is built. The caller sets cid and date
 * before the request is sent.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.result.GetCompositonGiftResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetCompositonGiftTask extends BaseResponseRequest {

	public GetCompositonGiftTask(Context context,
			GetCompositonGiftRequest requestBean,
			DataCallback<GetCompositonGiftResult> responseCallback) {
		super(context, requestBean, responseCallback);
	}

	@Override
	protected void init() {
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/getCompositionGift";
	}

	protected GetCompositonGiftResult parseItemArray(JSONObject json) {
		// optJSONObject gives null when "items" is missing or is not an object, and that null is
		// passed straight to the result constructor.
		return new GetCompositonGiftResult(json.optJSONObject("items"));
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	public static final class GetCompositonGiftRequest extends FenteriaRequest {
		public GetCompositonGiftRequest() {
		}

		/** 用户ID */
		public String playerId = AppConfig.getUserInfo() == null ? ""
				: AppConfig.getUserInfo().uid;
		/** 作品id */
		public String cid;
		/**
		 * Defaults to 0 unless the caller sets it.
		 */
		public long date;
	}
}
