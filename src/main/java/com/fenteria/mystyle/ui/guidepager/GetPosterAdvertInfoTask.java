/*
 * Supplies FenteriaTask with the endpoint name and reply parser used to fetch poster advert info.
 * The second constructor leaves out the completion listener.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.result.GetPosterAdvertInfoResult;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class GetPosterAdvertInfoTask extends FenteriaTask<GetPosterAdvertInfoResult> {
	public GetPosterAdvertInfoTask(Context context, OnTaskCompleteListener<GetPosterAdvertInfoResult> listener) {
		super(context, null, listener);
	}

	public GetPosterAdvertInfoTask(Context context) { 
		super(context, null);
	}

	@Override
	protected String getApiMethodName() {
		return "activityHandler/getPosterAdvertInfo";
	}
	@Override
	protected GetPosterAdvertInfoResult praseJson(JSONObject json) throws Throwable {
		// optJSONObject returns null when "items" is missing or is not an object, so the result is
		// then built from null instead of failing here.
		return new GetPosterAdvertInfoResult(json.optJSONObject("items"));
	}
}
