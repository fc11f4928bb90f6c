/*
 * Fetches a composition listing from compositionHandler/findComposition2 and builds a
 * FindCompositionResult from the items object of the reply. init enables caching and retry, and
 * getCacheSuffix separates cached results by rule code and area.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.FindCompositionResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class FindCompositionTask extends BaseResponseRequest {

	public FindCompositionTask(Context context, FindCompositionRequest request, DataCallback<FindCompositionResult> callback) {
		super(context, request, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/findComposition2";
	}

	protected FindCompositionResult parseItemArray(JSONObject json) {
		FindCompositionResult result = new FindCompositionResult(json.optJSONObject("items"));
		return result;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {

		cacheEnabled = true;
		retryEnabled = true;
	}

	@Override
	protected String getCacheSuffix() {
		FindCompositionRequest request = (FindCompositionRequest) this.helper;
		// Uses plain concatenation: ruleCode "a" with area "b" gives "ab". A null field
		// contributes the text "null", so an unset area still yields a key such as "anull".
		return request.ruleCode + request.area;
	}

    public static final class FindCompositionRequest extends LoadMoreRequest {
            public String ruleCode;

            public String area;

            @Override
            protected void prepare() {
                // Forces count to 99 whenever prepare runs, overriding any count set earlier.
                count = 99;
            }
    }
}
