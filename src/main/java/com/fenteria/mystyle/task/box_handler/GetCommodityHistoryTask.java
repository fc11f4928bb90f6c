/*
 * Loads one page of a player's purchase orders from shopping/getOrdersByPlayerId and turns each
 * entry of items.orders into a CommodityHistory. The URL comes from AppConfig.getBoxUrl() rather
 * than the boxUrl field. The task is bound to a PullRefreshView, and parseJson delegates to
 * parseList. prepare turns on only the progress indicator and does not call super.prepare().
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.CommodityHistory;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点歌系统购买记录
 */
public final class GetCommodityHistoryTask extends BaseLoadMoreRequest<CommodityHistory> {

	public GetCommodityHistoryTask(PullRefreshView listView,
			LoadMoreRequest request) {
		super(listView, request);
	}

	@Override
	protected String getUrl() {
		return AppConfig.getBoxUrl() + "shopping/getOrdersByPlayerId";
	}

	@Override
	protected ArrayList<CommodityHistory> parseList(JSONObject jItems) {
		ArrayList<CommodityHistory> results = new ArrayList<CommodityHistory>();
		JSONArray commodities = jItems.optJSONObject("items").optJSONArray(
				"orders");
		if (commodities != null && commodities.length() > 0) {
			for (int i = 0; i < commodities.length(); i++) {
				// Every index is passed on, so an element that is not an object reaches the
				// CommodityHistory constructor as null from optJSONObject.
				results.add(new CommodityHistory(
						commodities.optJSONObject(i)));
			}
		}
		return results;
	}

	@Override
	protected Serializable parseJson(JSONObject jItems) {
		return parseList(jItems);
	}

	@Override
	protected void prepare() {
		showProgress = true;
	}

    public static final class GetCommodityHistoryRequest extends
    			LoadMoreRequest {
    		public String playerId;
    	}
}
