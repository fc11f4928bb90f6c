/*
 * Fetches a page of works from compositionHandler/findCompositionByList, with caching and retry on
 * and no progress indicator. It returns a FindCompositionByListResult built from the full response
 * rather than from items alone.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

public final class FindCompositionByListTask extends
		BaseResponseRequest {

	protected FindCompositionByListTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/findCompositionByList";
	}

	protected FindCompositionByListResult parseItemArray(JSONObject json) {
		return new FindCompositionByListResult(json);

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

    /**
     * Paging values are held as Strings and stay null until the caller sets them, because the
     * constructor only calls super.
     */
    public static final class FindCompositionByListRequest extends FenteriaRequest {
            public String count;
            public String start;


            public FindCompositionByListRequest() {
                super();
            }



    }
}
