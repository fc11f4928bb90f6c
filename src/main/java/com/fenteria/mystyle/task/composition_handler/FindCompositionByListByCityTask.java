/*
 * Requests a page of works filtered by city from compositionHandler/findCompositionByListByCity
 * and wraps the whole response in a FindCompositionByListResult. The constructor is protected and
 * passes null for both base arguments, and init enables caching and retry but no progress
 * indicator.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

public final class FindCompositionByListByCityTask extends
        BaseResponseRequest {

    protected FindCompositionByListByCityTask() {
        super(null, null);
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/findCompositionByListByCity";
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
     * count and start are Strings, not ints, and all three fields start null because the
     * constructor assigns nothing.
     */
    public static final class FindCompositionByListByCityRequest extends FenteriaRequest {
            public String count;
            public String start;
            public String city;


            public FindCompositionByListByCityRequest() {
                super();
            }

    }
}
