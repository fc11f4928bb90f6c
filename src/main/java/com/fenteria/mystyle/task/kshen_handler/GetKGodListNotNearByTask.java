/*
 * Pages through the general, not location-bound, K-god list with LoadMoreRefreshTask and parses
 * items.list into NearKShenModel objects exactly as the near-by task does. It has a single
 * Context-based constructor. The nested request declares player id, coordinates and city code.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.kshen.NearKShenModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：获取K神普通列表
 */
public final class GetKGodListNotNearByTask extends LoadMoreRefreshTask<NearKShenModel> {

	/**
	 * Takes any LoadMoreRequest, not just the nested request type, so the extra fields are only
	 * sent when a caller passes that subclass.
	 */
	public GetKGodListNotNearByTask(Context context, LoadMoreRequest request, OnTaskCompleteListener<ArrayList<NearKShenModel>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodListNotNearBy";
	}

	@Override
	protected ArrayList<NearKShenModel> praseJson(JSONObject json) throws Throwable {
		// Empty when items or list is missing; otherwise one NearKShenModel per array element, in
		// server order.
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
	 * Every field here starts null, unlike the near-by request where playerId defaults to an empty
	 * string.
	 */
	public static final class GetKGodListNotNearByRequest extends LoadMoreRequest {
		public GetKGodListNotNearByRequest() {
		}

		public String playerId;
		// 位置信息
		public Double latitude;
		public Double longitude;
		// 城市编号
		public String cityCode;
	}
}
