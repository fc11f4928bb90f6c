/*
 * Pages through a K-god's orders on the kGodOrderHandler endpoint, using LoadMoreRefreshTask. The
 * nested request carries the K-god id. praseJson reads the array under items.orderList, not
 * items.list as the K-god list tasks do, and builds one KGodOrderDetailModel per entry. Both
 * constructors need a LoadMoreRefreshable list view; there is no Context-only form.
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

public class GetKGodOrderListTask extends LoadMoreRefreshTask<KGodOrderDetailModel> {

	/**
	 * Accepts any LoadMoreRequest; the K-god id is only sent when the caller passes the nested
	 * request type.
	 */
	public GetKGodOrderListTask(LoadMoreRefreshable listView, LoadMoreRequest request, OnTaskCompleteListener<ArrayList<KGodOrderDetailModel>> listener) {
		super(listView, request, listener);
	}

	public GetKGodOrderListTask(LoadMoreRefreshable listView, LoadMoreRequest request) {
		super(listView, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/getKGodOrderList";
	}

	/**
	 * Adds the K-god id to the paging fields inherited from LoadMoreRequest. The class is not
	 * final, so it can be extended.
	 */
	public static class GetKGodOrderListLoadMoreRequest extends LoadMoreRequest {

		public GetKGodOrderListLoadMoreRequest(String kGodId) {
			this.kGodId = kGodId;
		}

		public String kGodId;
	}

	@Override
	protected ArrayList<KGodOrderDetailModel> praseJson(JSONObject json) throws Throwable {
		// Returns an empty list when items or orderList is missing or empty. Otherwise entries
		// keep their server order, so two orders give a list of size two.
		ArrayList<KGodOrderDetailModel> list = new ArrayList<KGodOrderDetailModel>();
		JSONObject jo = json.optJSONObject("items");
		if (jo != null) {
			JSONArray orderList = jo.optJSONArray("orderList");
			if (orderList != null && orderList.length() > 0) {
				for (int i = 0; i < orderList.length(); i++) {
					KGodOrderDetailModel model = new KGodOrderDetailModel(orderList.optJSONObject(i));
					list.add(model);
				}
			}
		}
		return list;
	}

}
