/*
 * Request for poster-advert data: getUrl gives the endpoint path, and parseJson wraps the
 * response's items object in a GetPosterAdvertInfoResult.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.GetPosterAdvertInfoResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <p>
 * Title:PosterAdvertRequest
 * </p>
 * <p>
 * Description: 海报广告
 * </p>
 */
public final class PosterAdvertRequest extends BaseResponseRequest {

	public PosterAdvertRequest(Context context) {
		super(context, null);
	}

	@Override
	protected String getUrl() {
		return "activityHandler/getPosterAdvertInfo";
	}

	protected GetPosterAdvertInfoResult parseItemArray(JSONObject json) {
		// optJSONObject returns null when items is absent or not an object, and that null goes
		// into the constructor.
		return new GetPosterAdvertInfoResult(json.optJSONObject("items"));
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
}
