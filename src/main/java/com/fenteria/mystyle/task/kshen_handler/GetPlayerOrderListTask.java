/*
 * Requests one page of a player's order list from kGodOrderHandler/getPlayerOrderList through the
 * load-more/refresh task base, and turns the reply's items.orderList array into
 * KGodOrderDetailModel objects. GetPlayerOrderListLoadMoreRequest carries the player id. The
 * second constructor also takes a listener that receives the parsed list.
 */
package com.fenteria.mystyle.task.kshen_handler;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayerOrderListTask extends
		LoadMoreRefreshTask<KGodOrderDetailModel> {

	public GetPlayerOrderListTask(LoadMoreRefreshable listView,
			LoadMoreRequest request) {
		super(listView, request);
	}

	public GetPlayerOrderListTask(LoadMoreRefreshable listView,
			LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<KGodOrderDetailModel>> listener) {
		super(listView, request, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/getPlayerOrderList";
	}

	@Override
	protected ArrayList<KGodOrderDetailModel> praseJson(JSONObject json)
			throws Throwable {
		// The list is created before any lookup, so a reply without items or orderList yields an
		// empty list rather than null.
		ArrayList<KGodOrderDetailModel> orders = new ArrayList<KGodOrderDetailModel>();
		JSONObject itemJson = json.optJSONObject("items");
		
		if(itemJson != null){
		JSONArray orderListArray = itemJson.optJSONArray("orderList");
		if (orderListArray != null && orderListArray.length() > 0) {
			for (int i = 0; i < orderListArray.length(); i++) {
				// optJSONObject returns null for an element that is not a JSON object, and that
				// null is passed straight to the model constructor.
				KGodOrderDetailModel order = new KGodOrderDetailModel(orderListArray.optJSONObject(i));
					orders.add(order);
			}
		} 
		}
		return orders;
	}

	public static class GetPlayerOrderListLoadMoreRequest extends LoadMoreRequest {
		public String playerId;
		
		public GetPlayerOrderListLoadMoreRequest(String playerId) {
			this.playerId = playerId;
		}
	}
}
