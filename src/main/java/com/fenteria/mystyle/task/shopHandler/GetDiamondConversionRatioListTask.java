/*
 * Fetches entries from shopHandler/getDiamondConversionRatioList and turns them into
 * RechargeValueEntity objects. The constructor builds a fresh GetDiamondConversionRatioListRequest
 * itself, so callers pass only a Context and a callback. parseJson passes the reply to
 * parseItemArray.
 */
package com.fenteria.mystyle.task.shopHandler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取充值列表
 * <p/>
 */

public final class GetDiamondConversionRatioListTask extends BaseResponseRequest<ArrayList<RechargeValueEntity>> {

    public GetDiamondConversionRatioListTask(Context context, DataCallback<ArrayList<RechargeValueEntity>> callback) {
        super(context, new GetDiamondConversionRatioListRequest(),callback);

    }

    @Override
    protected String getUrl() {
        return "shopHandler/getDiamondConversionRatioList";
    }

    protected ArrayList<RechargeValueEntity> parseItemArray(JSONObject root) {
        // A missing or empty items array yields an empty list rather than null, so callers can
        // iterate it without a null check.
        JSONArray items = root.optJSONArray("items");
        ArrayList<RechargeValueEntity> list = new ArrayList<RechargeValueEntity>();
        if (items != null && items.length() > 0) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                // Each element becomes one entity in array order; three items give a list of size
                // three.
                RechargeValueEntity entity = new RechargeValueEntity(items.optJSONObject(i));
                list.add(entity);
            }
        }
        return list;
    }

    public static final class GetDiamondConversionRatioListRequest extends FenteriaRequest {
        /**
         * The only field this request adds, fixed at 0.
         */
        public int type = 0;
    }

    @Override
    protected Serializable parseJson(JSONObject root) {
        return parseItemArray(root);
    }
}
