/*
 * Requests compositions by price and hands the whole response JSON to FindCompositionByListResult,
 * with the caching and retry flags set. It differs from GetCompositionByRecordTask only in its
 * endpoint and request class. The protected constructor passes a null context and a null helper,
 * so only code in this package can create an instance. The nested request keeps start and count as
 * strings, not ints.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 金额获得歌曲
 */
public final class GetCompositionListByPriceTask extends BaseResponseRequest {

    protected GetCompositionListByPriceTask() {
        super(null, null);
    }

    @Override
    protected void init() {
        this.cacheEnabled = true;
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/getCompositionListByPrice";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    protected FindCompositionByListResult parseResult(JSONObject json) {
        return new FindCompositionByListResult(json);
    }

    /**
     * 金额获得歌曲
     */
    public static final class GetCompositionListByPriceRequest extends FenteriaRequest {

        /**
         * 当前位置
         */
        public String start;

        /**
         * 每页数目
         */
        public String count;
    }
}
