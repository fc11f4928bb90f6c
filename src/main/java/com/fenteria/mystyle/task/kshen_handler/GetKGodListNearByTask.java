/*
 * Pages through the K-gods near a position, built on LoadMoreRefreshTask. The nested request adds
 * a player id, coordinates and a city code to the paging fields of LoadMoreRequest. praseJson maps
 * each element of items.list to a NearKShenModel. The four constructors let the task be bound
 * either to a plain Context or to a LoadMoreRefreshable list view, with or without a completion
 * listener.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.kshen.NearKShenModel;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：获取K神附近列表
 */
public final class GetKGodListNearByTask extends LoadMoreRefreshTask<NearKShenModel> {

	/**
	 * Each constructor only accepts the nested near-by request type, so callers can't pass a bare
	 * LoadMoreRequest without these location fields.
	 */
	public GetKGodListNearByTask(Context context, GetKGodListNearByLoadMoreRequest request, OnTaskCompleteListener<ArrayList<NearKShenModel>> completeListener) {
		super(context, request, completeListener);
	}

	public GetKGodListNearByTask(Context context, GetKGodListNearByLoadMoreRequest request) {
		super(context, request);
	}

	/**
	 * The list-view variants hand a LoadMoreRefreshable to the base instead of a Context, for
	 * callers that drive paging from a refreshable list.
	 */
	public GetKGodListNearByTask(LoadMoreRefreshable listView, GetKGodListNearByLoadMoreRequest request, OnTaskCompleteListener<ArrayList<NearKShenModel>> onTaskCompleteListener) {
		super(listView, request, onTaskCompleteListener);
	}

	public GetKGodListNearByTask(LoadMoreRefreshable listView, GetKGodListNearByLoadMoreRequest request) {
		super(listView, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodListNearBy";
	}

	@Override
	protected ArrayList<NearKShenModel> praseJson(JSONObject json) throws Throwable {
		// Returns an empty list, never null, when items or items.list is missing or empty.
		// Otherwise each array element becomes one model in server order, so a three-element list
		// gives three models.
		ArrayList<NearKShenModel> kGos = new ArrayList<NearKShenModel>();
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			JSONArray list = items.optJSONArray("list");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					NearKShenModel model = new NearKShenModel(list.optJSONObject(i));
					kGos.add(model);
				}
			}
		}

		return kGos;
	}

	/**
	 * playerId starts as an empty string, not null. latitude and longitude are boxed Double
	 * values, so they stay null until the caller sets them.
	 */
	public static final class GetKGodListNearByLoadMoreRequest extends LoadMoreRequest {
		public GetKGodListNearByLoadMoreRequest() {
		}

		public String playerId = "";
		// 位置信息
		public Double latitude, longitude;
		// 城市编号
		public String cityCode;
	}
}
