/*
 * Fetches a store's commodity list from shopping/getCommodityList and builds a Commodity for each
 * element of items.commodityList. The results are returned typed as BaseModel2 so the list can
 * hold the base model type. The task is built from a Context and a DataCallback, and parseJson
 * delegates to parseList. CommodityListRequest replaces any count set by the caller with 99 when
 * its prepare runs.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.Commodity;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点歌系统货物列表
 *
 */
public final class GetCommodityListByMerchantIdTask extends BaseLoadMoreRequest<BaseModel2> {

    public GetCommodityListByMerchantIdTask(Context context,
                                            LoadMoreRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getBoxUrl() + "shopping/getCommodityList";
    }

    @Override
    protected ArrayList<BaseModel2> parseList(JSONObject jItems) {
        ArrayList<BaseModel2> results = new ArrayList<BaseModel2>();
        JSONArray commodities = jItems.optJSONObject("items").optJSONArray(
                "commodityList");
        if (commodities != null && commodities.length() > 0) {
            // len is read once before the loop. An element that is not an object is passed to the
            // Commodity constructor as null.
            for (int i = 0, len = commodities.length(); i < len; i++) {
                results.add(new Commodity(
                        commodities.optJSONObject(i)));

            }
        }
        return results;
    }

    @Override
    protected Serializable parseJson(JSONObject jItems) {
        return parseList(jItems);
    }

    public static final class CommodityListRequest extends LoadMoreRequest {
    		public String storeId;
    		@Override
    		protected void prepare() {
    			// This overwrites whatever count was assigned beforehand, so setting count on the
    			// request has no effect once prepare has run.
    			count = 99;
    		}
    	}
}
