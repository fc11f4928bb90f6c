/*
 * Looks up the result for one requestId at player/queryResult and wraps the reply's items object
 * in a BoxResultEntity. After the base init, each task turns showLoading on and enableCache off.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.BoxResultEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class QueryResultTask extends BaseResponseRequest {

	public QueryResultTask(Context context, QueryResultRequest request, DataCallback<BoxResultEntity> callback) {
		super(context, request, callback);
	}

	protected BoxResultEntity parseResult(JSONObject json) {
		JSONObject items = json.optJSONObject("items");

		// items is null when the reply lacks it. That null goes straight to the BoxResultEntity
		// constructor, so that class decides how the case behaves.
		return new BoxResultEntity(items);
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/queryResult";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
		super.init();
		this.showLoading = true;
		// Cleared after the base init, so this lookup does not use whatever caching the
		// enableCache flag controls.
		this.enableCache = false;
	}


	public static final class QueryResultRequest extends FenteriaRequest {
		public String requestId;

		public QueryResultRequest(String requestId) {
			super();
			this.requestId = requestId;
		}

	}
}
